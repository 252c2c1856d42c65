/*
 * Presenter for login and verification-code requests, delegating both to the LoginModel singleton.
 * On a successful login the view gets the returned data. On a successful code request it gets a
 * fixed success text, not server data. In both cases an unsuccessful response passes the server
 * message to `failed`, and a stream error passes the exception message. The subscriptions are
 * handed to `rxUtils`; `onStart` does nothing.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.UserLoginReq;
import com.torvonor.car.contract.LoginContract;
import com.torvonor.car.model.LoginModel;

public class LoginPresenter extends LoginContract.LoginPresenter {

    public static BasePresenter newInstance() {
        return new LoginPresenter();
    }

    @Override
    protected LoginModel getModel() {
        return LoginModel.getInstance();
    }

    @Override
    public void onStart() {

    }


    @Override
    public void login(UserLoginReq userLoginBean) {

        // Only an `isSuccess()` response reaches `loginSuccess`; any other response, or an error,
        // goes to `failed`.
        rxUtils.register(mIModel.login(userLoginBean).subscribe(beanBaseBean -> {
            if (beanBaseBean.isSuccess()) {
                mIView.loginSuccess(beanBaseBean.getData());
            } else {
                mIView.failed(beanBaseBean.getMsg());
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));

    }

    @Override
    public void getVerificationCode(String phoneNum) {

        // On success the view receives a constant message rather than anything from the response,
        // since the response data is not read.
        rxUtils.register(mIModel.getVerificationCode(phoneNum).subscribe(beanBaseBean -> {
            if (beanBaseBean.isSuccess()) {
                mIView.verificationSuccess("验证码发送成功");
            } else {
                mIView.failed(beanBaseBean.getMsg() );
            }
        }, throwable -> {
            mIView.failed(throwable.getMessage());
        }));

    }

}
