/*
 * Supplies the mall screen's data as RxJava Observables: each method builds an ApiService client
 * against MyApplication.BASE_URL, calls one endpoint and applies RxHelper's shared transformer
 * before returning the stream for the presenter to subscribe to. Brand, model and system lookups
 * send no token, while the technician location query also sends the current user token.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.TechnicianLocationBean;
import com.torvonor.car.base.bean.req.TechnicianLocationReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.MallContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class MallModel extends BaseModel implements MallContract.MallModel {

    /**
     * Returns a new model on every call; nothing is cached here.
     */
    public static MallModel getInstance() {

        return new MallModel();
    }

    @Override
    public Observable<BrandBean> queryAllBrand(String relation) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand(relation)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<BrandBean> queryAllModel(String brandId) {
        // Passes brandId to queryBrand, the same endpoint queryAllBrand calls with a relation
        // string.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand(brandId)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<DictBean> queryAllSystem(String lable) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .querySystem(lable)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<TechnicianLocationBean> queryAllTechnicianLocation(TechnicianLocationReq req) {
        // The token is read when this method runs, so a caller that keeps the Observable and
        // subscribes later still sends the token from that earlier moment.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianLocationList(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
