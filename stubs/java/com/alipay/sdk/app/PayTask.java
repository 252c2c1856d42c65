// Stand-in for the Alipay SDK's PayTask, written for this project. The served one needs the Alipay app or its web
// cashier (and org.apache.http), which cannot run here. A billing stand-in: no payment is made, so it answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** The result map keys the app reads: resultStatus (9000 = paid), result, memo. Here always not paid (6001). */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
