/*
 * Fetches data for the car lecture hall: the token-authenticated curing list for a CarLectureReq,
 * plus brand, model and system lookups used as filters. Each method builds an ApiService client
 * for BASE_URL, applies RxHelper's scheduler transformer and returns the bean unchanged.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.CarLectureHallBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.req.CarLectureReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.CarLectureHallContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class CarLectureModel extends BaseModel implements CarLectureHallContract.CarLectureModel {
    public static CarLectureModel getInstance() {
        return new CarLectureModel();
    }

    /**
     * getCaringList calls the queryCuringList endpoint and is the only call here that sends the
     * user token.
     */
    @Override
    public Observable<CarLectureHallBean> getCaringList(CarLectureReq putReq) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCuringList(MyApplication.getUserToken(),putReq)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * The brand lookup is keyed by parent uuid and sends no token; queryAllModel uses the chosen
     * brand's uuid as parent for the next level.
     */
    @Override
    public Observable<BrandBean> queryAllBrand(String parentUuid) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand(parentUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<BrandBean> queryAllModel(String parentUuid){
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryListNextModel(parentUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * System dictionary entries are fetched by parent uuid, as DictBean.
     */
    @Override
    public Observable<DictBean> queryAllSystem(String parentUuid){
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .querySystem(parentUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

}
