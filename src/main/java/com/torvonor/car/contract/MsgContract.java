/*
 * Defines the message contract with two calls: listing messages from a MsgReq and marking one
 * message read by its id. The model returns Observables of the raw response beans. The view gets
 * either the unwrapped DataBean list or, for reading, the id back.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.MsgBean;
import com.torvonor.car.base.bean.req.MsgReq;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface MsgContract {

    interface MsgModel extends IBaseModel {

        /**
         * 查询消息列表
         */
        Observable<MsgBean> queryMsg(MsgReq req);

        /**
         * 阅读消息
         */
        Observable<DefaultBean> readMsg(String msgId);

    }

    interface MsgView extends IBaseActivity {

        void queryMsg(ArrayList<MsgBean.DataBean> bean);

        /**
         * Gets the message id, not the DefaultBean response of the model call.
         */
        void readMsg(String msgId);

    }

    public static abstract class MsgPresenter extends BasePresenter<MsgModel, MsgView> {

        /**
         * 查询消息列表
         */
        public abstract void queryMsg(MsgReq req);

        /**
         * 阅读消息
         */
        public abstract void readMsg(String msgId);

    }

}
