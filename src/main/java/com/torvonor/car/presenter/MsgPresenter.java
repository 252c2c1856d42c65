/*
 * Presenter for a message list: queryMsg loads messages for a request and readMsg marks one
 * message as read, both through the MsgModel singleton. Both kinds of failure, a false isSuccess
 * and a stream error, end in the view's failed callback.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.MsgReq;
import com.torvonor.car.contract.MsgContract;
import com.torvonor.car.model.MsgModel;

public class MsgPresenter extends MsgContract.MsgPresenter {
    public static BasePresenter newInstance() {
        return new MsgPresenter();
    }

    @Override
    protected MsgContract.MsgModel getModel() {
        return MsgModel.getInstance();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void queryMsg(MsgReq req) {
        rxUtils.register(mIModel.queryMsg(req).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryMsg(bean.getData());
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }
    @Override
    public void readMsg(String msgId) {
        rxUtils.register(mIModel.readMsg(msgId).subscribe(bean -> {
            if (bean.isSuccess()) {
                // On success the view gets back the msgId it asked for rather than response data,
                // so it can update that one item itself.
                mIView.readMsg(msgId);
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

}
