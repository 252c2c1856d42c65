/*
 * Logs a user in with a phone number and an SMS code, routing requests through LoginPresenter and
 * handling its results through the LoginView callbacks. initMVPView binds the widgets and goes
 * straight to MainActivity when a token already exists. initMVPData wires the clicks, and those
 * listeners use the fields bound in initMVPView, so that method must run first. A send-code
 * success starts a countdown on the shared TimeVerification instance. A login success stores the
 * token, uuid and user type in SPUtils before opening MainActivity.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseMvpActivity;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.UserLoginBean;
import com.torvonor.car.base.bean.req.UserLoginReq;
import com.torvonor.car.base.listener.ITimeEndCallBack;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.TimeVerification;
import com.torvonor.car.contract.LoginContract;
import com.torvonor.car.presenter.LoginPresenter;

@XmlLayoutResId(contentId = R.layout.activity_login)
public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginContract.LoginView {
    private EditText mLoginPhone;
    private EditText mLoginVerificationCode;
    private TextView mLoginSendCode;
    private TextView mServingProtocol;
    private TextView mPrivacy;
    private CheckBox mProtocol;
    private Button mLoginSubmit;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    //点击登录
    @Override
    protected void initMVPData() {
        // The checks run in order: empty phone, length other than 11, empty code, then the
        // unchecked agreement box. For example, a 10-character phone such as "1380013800" stops at
        // the length toast before the code is examined. Only the length is checked, not whether
        // the characters are digits.
        mLoginSubmit.setOnClickListener(v -> {
            String phone = mLoginPhone.getText().toString().trim();//手机号
            String verificationCode = mLoginVerificationCode.getText().toString().trim();//验证码
            if (BasicUtils.strIsEmpty(phone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }

            if (phone.length() != 11) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }

            if (BasicUtils.strIsEmpty(verificationCode)) {
                ToastUtils.showShort("请输入验证码");
                return;
            }


            // The keyboard is hidden once the fields pass, even when the agreement check below
            // then returns early.
            KeyboardUtils.hideSoftInput(LoginActivity.this);
            if (!mProtocol.isChecked()) {
                ToastUtils.showShort("请先同意以下协议内容");
                return;
            }
            // The loading dialog is shown before the request, and loginSuccess and failed each
            // dismiss it.
            showDialogLoading();
            UserLoginReq req = new UserLoginReq();
            req.setPhoneValue(phone);
            req.setCode(verificationCode);
            mPresenter.login(req);
        });

        //点击发送验证码

        mLoginSendCode.setOnClickListener(v -> {
            // Sending a code checks only that the phone is non-empty, not the 11-character length
            // that login requires.
            String phone = mLoginPhone.getText().toString().trim();//手机号
            if (BasicUtils.strIsEmpty(phone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            showDialogLoading();
            KeyboardUtils.hideSoftInput(LoginActivity.this);
            mPresenter.getVerificationCode(phone);
        });

        //隐私政策
        mPrivacy.setOnClickListener(v-> toH5Activity("privacyPolicy",null));

        //服务协议
        mServingProtocol.setOnClickListener(v-> toH5Activity("userAgreement",null));
    }

    @Override
    protected void initMVPView() {
        mLoginPhone = findViewById(R.id.login_phone);
        mLoginVerificationCode = findViewById(R.id.login_verification_code);
        mLoginSendCode = findViewById(R.id.login_send_code);
        mServingProtocol = findViewById(R.id.login_serving_protocol);
        mPrivacy = findViewById(R.id.login_privacy);
        mProtocol = findViewById(R.id.login_protocol);
        mLoginSubmit = findViewById(R.id.login_submit);

        // A non-empty stored token skips the login form. CLEAR_TASK together with NEW_TASK starts
        // MainActivity in a fresh task, and finish closes this screen.
        if (!MyApplication.getUserToken().isEmpty()) {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }

    }

    @Override
    public void startActivity() {

    }

    @Override
    public BasePresenter initPresenter() {
        return LoginPresenter.newInstance();
    }

    //跳转普通H5页面
    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(this, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (param == null) {
            bundle.putString("param", "");
        } else {
            bundle.putString("param", param);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void verificationSuccess(String message) {
        dismissLoading();
        ToastUtils.showShort(message);
        // update(time) disables the send button, greys it and shows the remaining seconds. exit()
        // enables it again, turns it blue and shows the re-send text.
        TimeVerification.getInstence().setOnTimeEndCallBack(new ITimeEndCallBack() {
            @Override
            public void update(int time) {
                mLoginSendCode.setEnabled(false);
                mLoginSendCode.setTextColor(Color.parseColor("#999999"));
                mLoginSendCode.setText(time + "s" + "后重新发送");
            }

            @Override
            public void exit() {
                mLoginSendCode.setEnabled(true);
                mLoginSendCode.setTextColor(Color.parseColor("#0091FF"));
                mLoginSendCode.setText("重新发送");
            }
        }).updateTime();
    }

    @Override
    public void loginSuccess(UserLoginBean.DataBean data) {
        dismissLoading();
        // These three keys are written to the default SPUtils store.
        SPUtils.getInstance().put("user_token", data.getToken());//用户令牌
        SPUtils.getInstance().put("user_uuid", data.getUuid());
        SPUtils.getInstance().put("user_type",data.getUserType());
        //登录成功
        startActivity(new Intent(getBaseContext(), MainActivity.class));
        finish();
    }

    @Override
    public void failed(String message) {
        // Both the code request and the login request report errors here, so the loading dialog
        // from either click is cleared.
        dismissLoading();
        ToastUtils.showShort(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared TimeVerification instance is told on exit because the callbacks it holds
        // refer to this activity's views.
        TimeVerification.getInstence().onExit();
    }
}
