/*
 * Declares only the view callbacks for the case list screen. Besides the case query, it has
 * success and failed pairs for system, brand and model lookups, plus a failure that takes a
 * Throwable.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.DictBean;

import java.util.ArrayList;

/**
 * View side of the technical case list (FCasePresenter queries the server itself, so no model).
 */
public interface FCaseContract {

    interface FCaseView extends IBaseActivity {

        void queryCaseForVehicleSuccess(ArrayList<CaseVehicleBean.DataBean> data);

        void queryCaseForVehicleFailed(String msg);

        /**
         * Takes the Throwable itself. FCasePresenter instead reports network errors through
         * failed(String) with only the message.
         */
        void failed(Throwable e);

        void queryAllSystemSuccess(ArrayList<DictBean.DataBean> data);

        void queryAllSystemFailed(String msg);

        void queryAllBrandFailed(String msg);

        void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> data);

        void queryAllModelFailed(String msg);

        void queryAllModelSuccess(ArrayList<BrandBean.DataBean> data);
    }
}
