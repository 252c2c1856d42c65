/*
 * Activity whose layout comes from the XmlLayoutResId annotation and whose right title button
 * marks all of the user's messages read on the server. On success it posts a MsgEvent so
 * subscribers can refresh; otherwise it toasts the server message or the error.
 */
package com.torvonor.car.activity;

import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.MsgEvent;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import org.greenrobot.eventbus.EventBus;

@XmlLayoutResId(contentId = R.layout.activity_message)
public class MessageActivity extends BaseActivity {

    @Override
    protected void initView() {
        findViewById(R.id.tv_right_btn).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                readAllMsg();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * A MsgEvent is posted only when isSuccess is true, so subscribers never react to a failed
     * request; initData does nothing, so this click handler is the only trigger.
     */
    private void readAllMsg() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .readAllMsg(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        EventBus.getDefault().post(new MsgEvent());
                    } else {
                        ToastUtils.showShort(bean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                });
    }
}
