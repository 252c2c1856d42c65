/*
 * Presenter for a brand, system and model picker served by the ServingModel singleton. It follows
 * the same flow as the mall picker: each query subscribes to the model and sends the result to the
 * view. A false isSuccess reaches that step's own *Failed callback with the server message. A
 * stream error reaches the shared failed callback.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.contract.ServingContract;
import com.torvonor.car.model.ServingModel;

public class ServingPresenter extends ServingContract.ServingPresenter{

    public static BasePresenter newInstance() {
        return new ServingPresenter();
    }

    @Override
    protected ServingContract.ServingModel getModel() {
        return ServingModel.getInstance();
    }

    @Override
    public void queryAllBrand(String type) {
        // The type string is passed through unchanged. The later steps take a brandId and then a
        // systemId, and the view decides when to call each.
        rxUtils.register(mIModel.queryAllBrand(type).subscribe(bean -> {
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


    /**
     * Nothing is loaded on start; queries run only when the view calls them.
     */
    @Override
    public void onStart() {

    }
}
