/*
 * Fetches messages and marks them read: both methods build an ApiService client on
 * MyApplication.BASE_URL, pass the current user token plus the request or message id, and apply
 * RxHelper's transformer before the presenter subscribes.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.MsgBean;
import com.torvonor.car.base.bean.req.MsgReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.MsgContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class MsgModel extends BaseModel implements MsgContract.MsgModel {

    public static MsgModel getInstance() {

        return new MsgModel();
    }

    @Override
    public Observable<MsgBean> queryMsg(MsgReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryMsg(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<DefaultBean> readMsg(String id) {
        // Sends only the message id with the token, and the reply is typed as the generic
        // DefaultBean rather than MsgBean.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .readMsg(MyApplication.getUserToken(),id)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
