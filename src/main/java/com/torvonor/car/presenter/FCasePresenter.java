/*
 * Runs the case-for-vehicle query against ApiService with the user's token and switches threads
 * through RxHelper. It registers the subscription with rxUtils and reports the outcome to the
 * FCaseView. The model type is Object, and getModel gives null, because the query never goes
 * through a model.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.CaseQueryVehicleReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.FCaseContract;
import com.torvonor.car.utils.RetrofitUtils;

/**
 * Case list presenter. No model offers the case query, so it calls the API directly, as
 * FindPresenter does for its case list.
 */
public class FCasePresenter extends BasePresenter<Object, FCaseContract.FCaseView> {

    public static FCasePresenter newInstance() {
        return new FCasePresenter();
    }

    public void queryCaseForVehicleList(CaseQueryVehicleReq req) {
        rxUtils.register(RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCaseVehicle(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    // An unsuccessful response goes to queryCaseForVehicleFailed with the server's
                    // message, and a thrown error goes to failed(String) with the exception
                    // message. FCaseFragment handles both the same way: it steps the page back and
                    // stops both indicators.
                    if (bean.isSuccess())
                        mIView.queryCaseForVehicleSuccess(bean.getData());
                    else
                        mIView.queryCaseForVehicleFailed(bean.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    protected Object getModel() {
        // Null matches the Object model type; queryCaseForVehicleList never reads a model.
        return null;
    }

    @Override
    public void onStart() {

    }
}
