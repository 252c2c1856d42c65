/*
 * Handles sign-in: login posts a UserLoginReq, and getVerificationCode requests a code for a phone
 * number. Neither call sends a user token, and both return the bean unchanged after RxHelper's
 * scheduler transformer.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.UserLoginBean;
import com.torvonor.car.base.bean.req.UserLoginReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.LoginContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class LoginModel extends BaseModel implements LoginContract.LoginModel {
    public static LoginModel getInstance(){
        return new LoginModel();
    }
    @Override
    public Observable<UserLoginBean> login(UserLoginReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .userLogin(req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(listBean -> listBean);
    }

    /**
     * The phone string is passed as given, with no checks here.
     */
    @Override
    public Observable<DefaultBean> getVerificationCode(String phone) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getVerificationCode(phone)
                .compose(RxHelper.rxSchedulerHelper())
                .map(listBean -> listBean);
    }
}
