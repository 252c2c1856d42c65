/*
 * Serves the question-and-answer screen with four lookups, each building an ApiService client on
 * MyApplication.BASE_URL, calling one endpoint and applying RxHelper's transformer before the
 * presenter subscribes. Only the technician answer list sends the user token; the brand,
 * technician type and base fee lookups pass just their key string.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.SiteFeeBean;
import com.torvonor.car.base.bean.TechnicianAnswerBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.req.AnswerReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.QuestionAnswerContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class QuestionAnswerModel extends BaseModel implements QuestionAnswerContract.QuestionModel {

    public static QuestionAnswerModel getInstance() {
        return new QuestionAnswerModel();
    }

    @Override
    public Observable<TechnicianAnswerBean> queryTechnicianAnswerList(AnswerReq req) {
        // The AnswerReq is passed together with the token, which is read when this method runs
        // rather than at subscription.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianAnswerList(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<BrandBean> queryAllBrand(String typeCarRelation) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand(typeCarRelation)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<TechnicianTypeBean> queryTechnicianType(String type) {
        // The contract method is queryTechnicianType, but the ApiService call it makes is
        // queryTechnicianTypeBean; callers go through the contract name.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianTypeBean(type)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<SiteFeeBean> queryBaseFee(String sysFeeBase) {
        // Forwards sysFeeBase unchanged as the only query key, and the reply is typed as
        // SiteFeeBean.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBaseFee(sysFeeBase)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
