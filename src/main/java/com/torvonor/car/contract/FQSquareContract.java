/*
 * Binds the question square's MVP roles. The model returns Observables for one page of answered
 * questions and for creating an auditor order. The presenter offers matching void methods, and the
 * view receives the page or the new order's uuid. No failure callback is declared here beyond what
 * IBaseActivity brings.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.AuditBean;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.req.AuditReq;
import com.torvonor.car.base.bean.req.PayAuditReq;

import io.reactivex.Observable;

import java.util.List;

/**
 * Question square: the answered list and buying a sit-in (auditor) order.
 */
public interface FQSquareContract {

    interface FQSquareModel extends IBaseModel {

        /**
         * AuditReq carries the answer type and page, so one call yields one page.
         */
        Observable<AuditBean> queryAnswerAll(AuditReq req);

        Observable<DefaultBean> addAuditorOrder(PayAuditReq req);
    }

    abstract class FQSquarePresenter extends BasePresenter<FQSquareModel, FQSquareView> {

        public abstract void queryAnswerAll(AuditReq req);

        public abstract void addAuditorOrder(PayAuditReq req);
    }

    interface FQSquareView extends IBaseActivity {

        /**
         * Receives the created order's uuid.
         */
        void paySuccess(String orderUuid);

        void queryAnswerSuccess(List<AuditBean.DataBean> data);
    }
}
