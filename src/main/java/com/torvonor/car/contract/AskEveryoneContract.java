/*
 * Declares the three MVP roles for asking a question. The model returns RxJava Observables for
 * upload, brand, model, technician type, submit, subsidy and base fee requests. The presenter is
 * bound to that model and view through BasePresenter's type parameters and offers one void method
 * per request. Results therefore reach the screen only through the view's callbacks.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.SiteFeeBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.UploadFileBean;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.bean.req.PlatformReq;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;

/**
 * Asking a question (to all technicians or to one expert): pictures, brand/model/type pickers,
 * fee and subsidy, submit.
 */
public interface AskEveryoneContract {

    /**
     * Each method yields an Observable for one request, so the caller decides when and where to
     * subscribe.
     */
    interface AskEveryoneModel extends IBaseModel {

        Observable<UploadFileBean> uploadFile(File file);

        /**
         * Brand and model lookups return the same BrandBean shape and differ only in which parent
         * uuid they list under.
         */
        Observable<BrandBean> queryAllBrand(String parentUuid);

        Observable<BrandBean> queryAllModel(String parentUuid);

        Observable<TechnicianTypeBean> queryTechnicianTypeBean(String typeUuid);

        Observable<DefaultBean> submit(AskExpertReq req);

        Observable<DefaultBean> getPlatformSubsidy(PlatformReq req);

        Observable<SiteFeeBean> queryBaseFee(String sysFeeBase);
    }

    /**
     * Subclasses implement each call by using the AskEveryoneModel and reporting to the
     * AskEveryoneView these type parameters name.
     */
    abstract class AskEveryonePresenter extends BasePresenter<AskEveryoneModel, AskEveryoneView> {

        public abstract void uploadFile(File file);

        public abstract void queryAllBrand(String relation);

        public abstract void queryAllModel(String brandId);

        public abstract void queryTechnicianTypeBean(String sysTechnicianType);

        public abstract void submit(AskExpertReq req);

        public abstract void getPlatformSubsidy(PlatformReq req);

        public abstract void queryBaseFee(String sysFeeBase);
    }

    interface AskEveryoneView extends IBaseActivity {

        /**
         * Receives the new order's uuid.
         */
        void submitSuccess(String orderUuid);

        void submitFailed(String msg);

        void uploadFileFailed(String msg);

        void uploadFileSuccess(String path);

        void queryTechnicianTypeSuccess(ArrayList<TechnicianTypeBean.DataBean> data);

        void queryTechnicianTypeFailed(String msg);

        void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> data);

        void queryAllBrandFailed(String msg);

        void queryAllModelSuccess(ArrayList<BrandBean.DataBean> data);

        void queryAllModelFailed(String msg);

        /**
         * Subsidy arrives as a double and the base fee below as a float. Unlike the other calls,
         * neither has a failed callback in this interface.
         */
        void getPlatformSubsidySuccess(double price);

        void queryBaseFeeSuccess(float price);
    }
}
