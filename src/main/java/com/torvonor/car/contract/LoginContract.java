/*
 * Defines the login contract as a two-step flow: the view first asks for a verification code for a
 * phone number, then submits a UserLoginReq to log in. Each model call returns an Observable of
 * the raw response bean. The view callbacks take a plain String for the code result and only the
 * DataBean of UserLoginBean on success.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.UserLoginBean;
import com.torvonor.car.base.bean.req.UserLoginReq;

import io.reactivex.Observable;

public interface LoginContract {

    interface LoginModel extends IBaseModel {

        /**
         * 获取验证码
         *
         * @param phone 手机号码
         * @return
         */
        Observable<DefaultBean> getVerificationCode(String phone);

        /**
         * 登录
         *
         * @param params
         * @return
         */
        Observable<UserLoginBean> login(UserLoginReq params);
    }

    interface LoginView extends IBaseActivity {
        /**
         * 获取验证码成功后的回调
         *
         * @param data
         */
        void verificationSuccess(String data);

        /**
         * 登录成功后的回调
         *
         * @param data
         */
        void loginSuccess(UserLoginBean.DataBean data);

        /**
         * Shared error callback for both the code request and the login; it carries only a
         * message, with no sign of which of the two calls failed.
         */
        void failed(String msg);
    }

    abstract class LoginPresenter extends BasePresenter<LoginModel, LoginView> {

        /**
         * 获取验证码
         *
         * @param phone 手机号码
         */
        public abstract void getVerificationCode(String phone);

        /**
         * 登录
         *
         * @param params
         */
        public abstract void login(UserLoginReq params);
    }
}
