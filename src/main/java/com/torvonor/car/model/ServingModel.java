/*
 * Serves the serving screen's brand, model and system dictionary lookups: each method builds an
 * ApiService client on MyApplication.BASE_URL, calls one endpoint with its string key and no user
 * token, and applies RxHelper's transformer before the presenter subscribes.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.ServingContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class ServingModel extends BaseModel implements ServingContract.ServingModel {

    /**
     * Returns a new model per call; no instance is shared.
     */
    public static ServingModel getInstance() {

        return new ServingModel();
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
        // brandId goes to queryBrand, the same endpoint queryAllBrand calls with a relation
        // string.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand(brandId)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<DictBean> queryAllSystem(String lable) {
        // The lable key is forwarded as given to querySystem.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .querySystem(lable)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
