/*
 * Provides the rush order detail screen's calls: two detail lookups by id and a score submission.
 * Each sends the current user token with its argument to an endpoint on MyApplication.BASE_URL and
 * applies RxHelper's transformer to the returned Observable, which the presenter subscribes to.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.RushDetailBean;
import com.torvonor.car.base.bean.RushOrderDetailBean;
import com.torvonor.car.base.bean.req.AddScoreReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.RushDetailContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class RushDetailModel extends BaseModel implements RushDetailContract.RushDetailModel {

    public static RushDetailModel getInstance() {

        return new RushDetailModel();
    }

    @Override
    public Observable<RushOrderDetailBean> queryRushOrderDetail(String id) {
        // Fetches the order-side detail as RushOrderDetailBean; queryRushDetail below takes the
        // same id but calls a different endpoint and returns RushDetailBean.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryRushOrderDetail(MyApplication.getUserToken(), id)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<RushDetailBean> queryRushDetail(String id) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryRushDetail(MyApplication.getUserToken(), id)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<DefaultBean> addScore(AddScoreReq req) {
        // Submits the AddScoreReq with the token, and the reply is typed as the generic
        // DefaultBean.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .addScore(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
