/*
 * Wraps two order endpoints that each send the user token: one fetches an ask order's detail and
 * one deletes a consult order, both by order uuid. Each call builds an ApiService client for
 * BASE_URL, applies RxHelper's scheduler transformer and returns the response bean unchanged.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.AskOrderDetailBean;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.AskDetailContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class AskDetailModel extends BaseModel implements AskDetailContract.AskDetailModel{
    /**
     * Returns a fresh instance on each call, not a shared one.
     */
    public static AskDetailModel getInstance(){
        return new AskDetailModel();
    }
    @Override
    public Observable<AskOrderDetailBean> queryRushDetail(String orderUuid) {
        // Sends the current user token with the order uuid, which is passed unchanged.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryAskOrderDetail(MyApplication.getUserToken(),orderUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * Deletion goes through the deleteConsultOrder endpoint with the same token and order uuid as
     * the detail query.
     */
    @Override
    public Observable<DefaultBean> delRushOrder(String orderUuid) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .deleteConsultOrder(MyApplication.getUserToken(),orderUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
