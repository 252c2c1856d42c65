/*
 * Receives WeChat Open SDK callbacks and turns a payment response into the next screen. onCreate
 * and onNewIntent both hand their intent to the shared API from MyApplication, which calls back
 * onResp on this activity. onResp reads the error code and response type, then uses
 * application-wide state (the new-page flag, the pay status type and the order uuid) to choose
 * between an H5 result page and a native status screen, and finally closes itself.
 */
package com.torvonor.car.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torvonor.car.MyApplication;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.PayStatusActivity;
import com.torvonor.car.activity.PayStatusSubscribeActivity;
import com.torvonor.car.base.utils.BasicUtils;

import java.util.HashMap;
import java.util.Map;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance gets later callbacks here, so this intent must be handled too or the
        // response would be lost.
        MyApplication.getWXApi().handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getWXApi().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 微信支付回调
     */
    @Override
    public void onResp(BaseResp baseResp) {
        // Only codes 0 and -2 with type 5 open another screen; -1 and any other code just reach
        // finish.
        switch (baseResp.errCode) {
            case 0:
                /**
                 * 支付成功
                 */
                if (baseResp.getType() == 5) {
                    // The new-page flag overrides type 7: flag true with type 7 opens
                    // PayStatusSubscribeActivity, while flag false with type 7 sends payStatus "1"
                    // to the H5 page.
                    if (!MyApplication.isPgeStatusNewPage() && MyApplication.getPayStatusType() == 7) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("uuid", MyApplication.getPayOrderUuid());
                        params.put("payStatus", "1");
                        toH5Activity("payResult", BasicUtils.mapToJsonParam(params));
                    } else {
                        if (MyApplication.isPgeStatusNewPage()) {
                            startActivity(new Intent(getBaseContext(), PayStatusSubscribeActivity.class).putExtra("uuid", MyApplication.getPayOrderUuid()));
                        } else {
                            startActivity(new Intent(getBaseContext(), PayStatusActivity.class).putExtra("is_success", true));
                        }
                    }
                }
                break;
            case -1:
                /**
                 * 支付错误
                 */
                break;
            case -2:
                if (baseResp.getType() == 5) {
                    // This branch ignores the new-page flag, so type 7 always gets the H5 page
                    // with payStatus "0".
                    if (MyApplication.getPayStatusType() == 7) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("uuid", MyApplication.getPayOrderUuid());
                        params.put("payStatus", "0");
                        toH5Activity("payResult", BasicUtils.mapToJsonParam(params));
                    } else {
                        startActivity(new Intent(getBaseContext(), PayStatusActivity.class).putExtra("is_success", false));
                    }
                }
                break;
        }
        // Runs after every branch, so this screen closes once any response is handled.
        finish();
    }

    /**
     * 跳转H5 Activity
     */
    private void toH5Activity(String action, String param) {
        Intent intent = new Intent(this, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", action);
        // A null param becomes an empty string; "url" carries the action name, such as
        // "payResult".
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
