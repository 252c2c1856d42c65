/*
 * Handles the ask-everyone form: it uploads files, loads the brand, model and technician type
 * pickers, fetches the platform subsidy and base fee, and submits the question through
 * AskEveryoneModel. Each method subscribes, registers the subscription with rxUtils and routes a
 * successful response's data to a matching view callback. Server rejections go to per-action
 * failure callbacks for upload, brand, model, type and submit, but to the shared failed for
 * subsidy and base fee. Thrown errors always go to failed.
 */
package com.torvonor.car.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.bean.req.PlatformReq;
import com.torvonor.car.contract.AskEveryoneContract;
import com.torvonor.car.model.AskEveryoneModel;

import java.io.File;

public class AskEveryonePresenter extends AskEveryoneContract.AskEveryonePresenter {

    /**
     * Returns a new presenter on each call, typed as BasePresenter.
     */
    public static BasePresenter newInstance() {

        return new AskEveryonePresenter();
    }


    @Override
    protected AskEveryoneContract.AskEveryoneModel getModel() {
        return AskEveryoneModel.getInstance();
    }

    @Override
    public void onStart() {

    }


    @Override
    public void uploadFile(File file) {
        // A rejected upload reports through uploadFileFailed, while a thrown error reaches the
        // generic failed, so the view can tell the two apart.
        rxUtils.register(mIModel.uploadFile(file)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.uploadFileSuccess(result.getData());
                    else
                        mIView.uploadFileFailed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryAllBrand(String relation) {
        rxUtils.register(mIModel.queryAllBrand(relation)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.queryAllBrandSuccess(result.getData());
                    else
                        mIView.queryAllBrandFailed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryAllModel(String brandId) {
        rxUtils.register(mIModel.queryAllModel(brandId)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.queryAllModelSuccess(result.getData());
                    else
                        mIView.queryAllModelFailed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryTechnicianTypeBean(String sysTechnicianType) {
        rxUtils.register(mIModel.queryTechnicianTypeBean(sysTechnicianType)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.queryTechnicianTypeSuccess(result.getData());
                    else
                        mIView.queryTechnicianTypeFailed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void submit(AskExpertReq req) {
        rxUtils.register(mIModel.submit(req)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.submitSuccess(result.getData());
                    else
                        mIView.submitFailed(result.getMsg());

                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void getPlatformSubsidy(PlatformReq req) {
        rxUtils.register(mIModel.getPlatformSubsidy(req)
                .subscribe(result -> {
                    if (result.isSuccess()){
                        // Defaults to 0 when the data string is null or empty, because
                        // TextUtils.isEmpty treats both alike; "12.5" parses to 12.5. A
                        // non-numeric string makes parseDouble throw inside this consumer, and
                        // RxJava then passes the exception to the error consumer, so the view gets
                        // failed.
                        double price = 0;
                        if (!TextUtils.isEmpty(result.getData()))
                            price = Double.parseDouble(result.getData());
                        mIView.getPlatformSubsidySuccess(price);
                    }else
                        mIView.failed(result.getMsg());

                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryBaseFee(String sysFeeBase) {
        rxUtils.register(mIModel.queryBaseFee(sysFeeBase)
                .subscribe(result -> {
                    // Logs the whole response as JSON before branching, on every reply including
                    // rejections.
                    Log.d("hui1-",new Gson().toJson(result));
                    // Only the lableValue field of the fee data reaches the view.
                    if (result.isSuccess())
                        mIView.queryBaseFeeSuccess(result.getData().getLableValue());
                    else
                        mIView.failed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }
}
