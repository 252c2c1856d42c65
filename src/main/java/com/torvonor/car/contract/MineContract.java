/*
 * Declares model, view and presenter types for the Mine screen with no members of their own,
 * binding BasePresenter to this model and view pair.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;

public interface MineContract {

    public interface MineModel extends IBaseModel {

    }

    public interface MineView extends IBaseActivity {
    }

    public static abstract class MinePresenter extends BasePresenter<MineModel, MineView> {

    }
}
