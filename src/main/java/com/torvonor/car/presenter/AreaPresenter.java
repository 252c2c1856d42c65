/*
 * Drives the area screen: each call subscribes to an Observable from AreaModel, passes its result
 * to the view through mIView and hands the subscription to rxUtils. Thrown errors go to
 * mIView.failed with the exception message.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.contract.AreaContract;
import com.torvonor.car.model.AreaModel;

import java.util.ArrayList;

public class AreaPresenter extends AreaContract.AreaPresenter {

    public static BasePresenter newInstance() {

        return new AreaPresenter();
    }


    @Override
    protected AreaContract.AreaModel getModel() {
        return AreaModel.getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void getAreaList() {
        // Area list results are checked with isSuccess, so a server-side rejection reaches failed
        // with the server message.
        rxUtils.register(mIModel.getAreaList()
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.getAreaListResult(result);
                    else {
                        mIView.failed(result.getMsg());
                    }
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void getCityList(String searchText,ArrayList<CityBean.DataBean> allCityList) {
        // City results skip the isSuccess check and reach the view as they arrive; only a thrown
        // error goes to failed.
        rxUtils.register(mIModel.getCityList(searchText,allCityList)
                .subscribe(result -> {
                    mIView.getCityListResult(result);
                }, throwable -> mIView.failed(throwable.getMessage())));
    }
}
