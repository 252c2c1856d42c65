/*
 * Presents an ask detail: it subscribes to AskDetailModel for the detail lookup and for deletion
 * and sends success data to the view. Server messages and error text go to mIView.failed, and each
 * subscription is registered with rxUtils.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.contract.AskDetailContract;
import com.torvonor.car.model.AskDetailModel;

public class AskDetailPresenter extends AskDetailContract.AskDetailPresenter {

    public static BasePresenter newInstance() {

        return new AskDetailPresenter();
    }

    @Override
    protected AskDetailContract.AskDetailModel getModel() {
        return AskDetailModel.getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void queryRushDetail(String id) {
        rxUtils.register(mIModel.queryRushDetail(id)
                .subscribe(result -> {
                    // Only the data payload reaches the view on success, and the response wrapper
                    // is dropped.
                    if (result.isSuccess())
                        mIView.queryAskDetail(result.getData());
                    else
                        mIView.failed(result.getMsg());

                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void delRushOrder(String id) {
        rxUtils.register(mIModel.delRushOrder(id)
                .subscribe(result -> {
                    // On success the view receives the server message string rather than any data.
                    if (result.isSuccess())
                        mIView.delRushOrder(result.getMsg());
                    else
                        mIView.failed(result.getMsg());

                }, throwable -> mIView.failed(throwable.getMessage())));
    }
}
