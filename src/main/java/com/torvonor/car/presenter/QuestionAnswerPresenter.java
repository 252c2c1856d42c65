/*
 * Presenter for the question-answer screen: it loads technician types, car brands and a technician
 * answer list through the QuestionAnswerModel singleton. It also computes a base fee from two
 * chained requests. queryBaseFee first asks the model for a base value, then posts that value as
 * the order amount to the platform subsidy endpoint. Only the second result reaches the view, as a
 * float. A false isSuccess or a stream error at any step goes to the view's failed callback.
 */
package com.torvonor.car.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torvonor.car.MyApplication;
import com.torvonor.car.base.bean.req.AnswerReq;
import com.torvonor.car.base.bean.req.PlatformReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.QuestionAnswerContract;
import com.torvonor.car.model.QuestionAnswerModel;
import com.torvonor.car.utils.RetrofitUtils;

public class QuestionAnswerPresenter extends QuestionAnswerContract.QuestionPresenter {
    public static QuestionAnswerPresenter newInstance() {
        return new QuestionAnswerPresenter();
    }

    @Override
    public void onStart() {

    }

    @Override
    protected QuestionAnswerModel getModel() {
        return QuestionAnswerModel.getInstance();
    }

    @Override
    public void queryTechnicianTypeBean(String carType) {
        rxUtils.register(mIModel.queryTechnicianType(carType).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryTechnicianTypeSuccess(bean.getData());
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    /**
     * 查询所有的车品牌
     */
    @Override
    public void queryAllBrand(String carType) {
        rxUtils.register(mIModel.queryAllBrand(carType).subscribe(bean -> {
            if (bean.isSuccess()) {
                mIView.queryAllBrand(bean.getData());
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    /**
     * 获取车动态的答题列表
     */
    @Override
    public void queryTechnicianAnswerList(AnswerReq req) {
        rxUtils.register(mIModel.queryTechnicianAnswerList(req).subscribe(bean -> {
            if (bean.isSuccess()) {
                // The whole response bean is handed over rather than just getData, so the view can
                // read everything else it carries.
                mIView.getTechnicianAnswerListResult(bean);
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }

    @Override
    public void queryBaseFee() {
        // The fixed code is sent as it is; the label value that comes back becomes the amount for
        // the second request.
        rxUtils.register(mIModel.queryBaseFee("6208").subscribe(bean -> {
            Log.d("hui1-", new Gson().toJson(bean));
            if (bean.isSuccess()) {
                PlatformReq req = new PlatformReq();
                // The label value is turned into a String because PlatformReq takes the order
                // amount as text.
                req.setOrderAmt(String.valueOf(bean.getData().getLableValue()));
                req.setOrderType("6215");
                getPlatformSubsidy(req);
            } else {
                mIView.failed(bean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));
    }


    //获取平台增加额度
    private void getPlatformSubsidy(PlatformReq req) {
        // Unlike the other calls, this one bypasses the model. It builds an ApiService client
        // against MyApplication.BASE_URL and sends the current user token with the request. It
        // applies RxHelper's scheduler transform before subscribing.
        rxUtils.register(RetrofitUtils.client(MyApplication.BASE_URL,
                ApiService.class)
                .getPlatformSubsidy(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(
                        bean -> {
                            if (bean.isSuccess()) {
                                float fee = 0;
                                // A null or empty data string leaves the fee at 0 instead of
                                // parsing, so "" gives 0.0 while "12.5" gives 12.5.
                                if (!TextUtils.isEmpty(bean.getData())) {
                                    fee = Float.parseFloat(bean.getData());
                                }
                                mIView.queryBaseFeeSuccess(fee);
                            } else {
                                mIView.failed(bean.getMsg());
                            }
                        }, throwable -> {
                            mIView.failed(throwable.getMessage());
                        }
                ));
    }
}
