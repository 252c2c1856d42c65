/*
 * Backs the question-square screen. queryAnswerAll lists consult orders for an AuditReq, and
 * addAuditorOrder creates an auditor order from a PayAuditReq. Both send the user token, apply
 * RxHelper's scheduler transformer and return the bean unchanged.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.AuditBean;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.req.AuditReq;
import com.torvonor.car.base.bean.req.PayAuditReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.FQSquareContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class FQSquareModel extends BaseModel implements FQSquareContract.FQSquareModel {
    public static FQSquareModel getInstance(){
        return new FQSquareModel();
    }
    /**
     * The AuditReq goes to the queryConsultList endpoint, so the results are consult orders.
     */
    @Override
    public Observable<AuditBean> queryAnswerAll(AuditReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryConsultList(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * The auditor order endpoint returns only a DefaultBean, with no order data.
     */
    @Override
    public Observable<DefaultBean> addAuditorOrder(PayAuditReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .addAuditorOrder(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
