/*
 * Presenter for an order detail screen, with two detail lookups keyed by the same orderId and a
 * scoring call, each run through the RushDetailModel singleton. On success the result goes to the
 * view method of the same name. A false isSuccess or a stream error both go to failed with the
 * message.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.AddScoreReq;
import com.torvonor.car.contract.RushDetailContract;
import com.torvonor.car.model.RushDetailModel;

public class RushDetailPresenter extends RushDetailContract.RushDetailPresenter {
    public static BasePresenter newInstance() {
        return new RushDetailPresenter();
    }

    @Override
    protected RushDetailContract.RushDetailModel getModel() {
        return RushDetailModel.getInstance();
    }

    @Override
    public void queryRushOrderDetail(String orderId) {
        rxUtils.register(mIModel.queryRushOrderDetail(orderId).subscribe(bean -> {
            if (bean.isSuccess()) {
                // queryRushOrderDetail and queryRushDetail are separate requests with separate
                // view callbacks, and calling one does not trigger the other.
                mIView.queryRushOrderDetail(bean.getData());
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }
    @Override
    public void queryRushDetail(String orderId) {
        rxUtils.register(mIModel.queryRushDetail(orderId).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryRushDetail(bean.getData());
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    @Override
    public void addScore(AddScoreReq req) {
        rxUtils.register(mIModel.addScore(req).subscribe(bean -> {
            if (bean.isSuccess()) {
                // The view receives the whole response bean here rather than only its data.
                mIView.addScore(bean);
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    @Override
    public void onStart() {

    }
}
