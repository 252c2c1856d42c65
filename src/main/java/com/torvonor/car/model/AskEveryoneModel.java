/*
 * Wraps the network calls behind the ask-everyone form: file upload, brand and model lookup,
 * answer amount, technician type, base fee, platform subsidy and order submission. Every method
 * builds an ApiService client for BASE_URL, applies RxHelper's scheduler transformer and returns
 * the response bean unchanged. Only submit and getPlatformSubsidy send the user token; the lookups
 * and the upload do not.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.AnswerAmountBean;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.SiteFeeBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.UploadFileBean;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.bean.req.PlatformReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.AskEveryoneContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AskEveryoneModel extends BaseModel implements AskEveryoneContract.AskEveryoneModel {
    public static AskEveryoneModel getInstance(){
        return new AskEveryoneModel();
    }

    @Override
    public Observable<UploadFileBean> uploadFile(File file) {
        // The whole file becomes the request body under the multipart/form-data type. OkHttp reads
        // the file only when the request is written, so the file must still exist at that point.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part 的 partName 使用 file
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        // The second upload argument is the literal "other".
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .uploadFile(body,"other")
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
    /**
     * Brands are looked up by parent uuid; queryAllModel then asks for the next level below a
     * chosen parent.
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
     * isBugle is forwarded unchanged as a string, with no token.
     */
    public Observable<AnswerAmountBean> queryAmount(String isBugle){
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryAmount(isBugle)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * The technician type is fetched by its type uuid, with no token.
     */
    @Override
    public Observable<TechnicianTypeBean> queryTechnicianTypeBean(String typeUuid) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianTypeBean(typeUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * Submits the filled AskExpertReq to the consultOrder endpoint together with the user token.
     */
    @Override
    public Observable<DefaultBean> submit(AskExpertReq putReq) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .consultOrder(MyApplication.getUserToken(),putReq)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    /**
     * Sends the PlatformReq with the user token and returns a DefaultBean.
     */
    @Override
    public Observable<DefaultBean> getPlatformSubsidy(PlatformReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getPlatformSubsidy(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<SiteFeeBean> queryBaseFee(String sysFeeBase) {
        // Passes sysFeeBase through as a string to query the base fee. No token is sent.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBaseFee(sysFeeBase)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
