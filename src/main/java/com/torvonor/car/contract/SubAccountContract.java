/*
 * Declares model, view and presenter types for the sub-account screen with no members of their
 * own, binding BasePresenter to this pair with no screen-specific calls.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;

public interface SubAccountContract {

    public interface SubAccountModel extends IBaseModel {

    }

    public interface SubAccountView extends IBaseActivity {
    }

    public static abstract class SubAccountPresenter extends BasePresenter<SubAccountModel, SubAccountView> {

    }
}
