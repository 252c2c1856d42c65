/*
 * Presenter for a vehicle picker that goes brand, then system, then model, plus a
 * technician-location lookup. Each public method subscribes to the matching request on the
 * MallModel singleton from getModel and reports the result to the view. A response whose isSuccess
 * is false goes to that method's own *Failed callback with the server message. An exception from
 * the stream goes to the shared failed callback instead. Every subscription is handed to
 * rxUtils.register.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.TechnicianLocationReq;
import com.torvonor.car.contract.MallContract;
import com.torvonor.car.model.MallModel;

public class MallPresenter extends MallContract.MallPresenter {

    public static BasePresenter newInstance() {
        return new MallPresenter();
    }

    @Override
    protected MallContract.MallModel getModel() {
        return MallModel.getInstance();
    }

    @Override
    public void queryAllBrand(String carType) {
        // queryAllSystem takes a brandId and queryAllModel takes a systemId, so the view drives
        // the order brand, system, model; nothing in this presenter enforces that order.
        rxUtils.register(mIModel.queryAllBrand(carType).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryAllBrandSuccess(bean.getData());
            } else {
                mIView.queryAllBrandFailed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    @Override
    public void queryAllSystem(String brandId) {
        rxUtils.register(mIModel.queryAllSystem(brandId).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryAllSystemSuccess(bean.getData());
            } else {
                mIView.queryAllSystemFailed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    @Override
    public void queryAllModel(String systemId) {
        rxUtils.register(mIModel.queryAllModel(systemId).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryAllModelSuccess(bean.getData());
            } else {
                mIView.queryAllModelFailed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }


    @Override
    public void queryAllTechnicianLocation(TechnicianLocationReq req) {
        // The request object goes to the model untouched, and the presenter adds no fields to it.
        rxUtils.register(mIModel.queryAllTechnicianLocation(req).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryAllTechnicianLocationSuccess(bean.getData());
            } else {
                mIView.queryAllTechnicianLocationFailed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    /**
     * Empty, so nothing loads on start; data arrives only when the view calls a query.
     */
    @Override
    public void onStart() {

    }
}
