/*
 * Exposes native actions to the web page hosted by H5Activity through @JavascriptInterface
 * methods: opening screens, closing the page, giving the page a token and a parameter string,
 * starting map navigation, and starting WeChat or Alipay payment. Bridge calls arrive off the main
 * thread, so actions on the host activity go through mHandler or runOnUiThread. Payment runs in
 * stages: payParam parses the page's JSON and records pay info in MyApplication,
 * createPayOrderInfo asks the server for an order, and toPay either shows a result screen or
 * starts an SDK. The Alipay result comes back through mHandler, which picks the result screen from
 * MyApplication's pay status type.
 */
package com.torvonor.car.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.torvonor.car.MyApplication;
import com.torvonor.car.activity.AskDetailNewActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.PayStatusActivity;
import com.torvonor.car.activity.PayStatusSubscribeActivity;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.activity.SitInDetailActivity;
import com.torvonor.car.base.bean.PayOrderBean;
import com.torvonor.car.base.bean.req.PayOrderReq;
import com.torvonor.car.base.common.PayResult;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.event.HomeTagEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>交互管理类</p>
 */
public class AppJsKit {
    /**
     * Host activity, used for dialogs, finishing with a result, and the page actions run by
     * mHandler.
     */
    private H5Activity mActivity;
    /**
     * Launches most screens and queries installed packages; startFunction casts it to Activity, so
     * it must be one when that method is called.
     */
    private Context mContext;
    /**
     * 支付
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 关闭界面
     */
    private static final int FINISH_PAGE = 2;

    /**
     * Message code that makes mHandler call mActivity.hideTitleView().
     */
    private static final int HIDE_TITLE = 3;

    /**
     * Passed back to the page unchanged by getParam; set by the constructor or by setParam.
     */
    private String param;


    private static class JsHandler extends Handler {
        private WeakReference<AppJsKit> activityWeakReference;

        private JsHandler(AppJsKit jsKit) {
            activityWeakReference = new WeakReference<>(jsKit);
        }

        @Override
        public void handleMessage(Message msg) {
            AppJsKit jsKit = activityWeakReference.get();
        }
    }

    private JsHandler jsHandler;

    public AppJsKit(Context context, H5Activity mActivity, String param) {
        this.mContext = context;
        this.mActivity = mActivity;
        this.param = param;
        jsHandler = new JsHandler(this);
    }

    public void setParam(String param) {
        this.param = param;
    }

    /**
     * 跳转到订单详情
     *
     * @param orderId
     */
    @JavascriptInterface
    public void toAskOrderDetail(String orderId, boolean isSitIn) {
        // A null or empty id only shows a toast; otherwise isSitIn picks SitInDetailActivity over
        // AskDetailNewActivity, and the id travels as the "uuid" extra.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtils.showShort("订单ID不能为空");
            return;
        }
        mContext.startActivity(new Intent(mContext, isSitIn ? SitInDetailActivity.class : AskDetailNewActivity.class)
                .putExtra("uuid", orderId));

    }

    /**
     * 跳转到订单详情
     *
     * @param orderId
     */
    @JavascriptInterface
    public void toAskOrderDetail(String orderId) {
        // One-argument form for pages that pass only the id; it always opens AskDetailNewActivity.
        toAskOrderDetail(orderId, false);
    }

    /**
     * 隐藏标题
     */
    @JavascriptInterface
    public void hideTitleView() {
        // Sent through mHandler so the title view is changed on the thread that built this object
        // rather than on the bridge thread.
        mHandler.sendEmptyMessage(HIDE_TITLE);
    }

    /**
     * @param title
     */
    @JavascriptInterface
    public void navTitle(String title) {

    }

    @JavascriptInterface
    public void toSearchPage() {
        // Does nothing when no context was supplied.
        if (mContext == null)
            return;
        Intent intent = new Intent(mContext, SearchActivity.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void toMainActivity(int type) {
        // Type 1 opens MainActivity and posts a HomeTagEvent with tag 3, sub tag 1 and sub-sub tag
        // 0; type 2 posts tag 0 with both sub tags 0; any other value does nothing. In both cases
        // the event is posted right after startActivity is requested.
        if (type == 1) {
            HomeTagEvent event = new HomeTagEvent();
            event.setTag(3);
            event.setSubSubTag(0);
            event.setSubTag(1);
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
            EventBus.getDefault().post(event);
        } else if (type == 2) {
            HomeTagEvent event = new HomeTagEvent();
            event.setTag(0);
            event.setSubSubTag(0);
            event.setSubTag(0);
            Intent intent = new Intent(mContext, MainActivity.class);
            mContext.startActivity(intent);
            EventBus.getDefault().post(event);
        }
    }

    @JavascriptInterface
    public String getToken() {
        // Returns the "user_token" string from the default SPUtils store to the page.
        return SPUtils.getInstance().getString("user_token");
    }

    @JavascriptInterface
    public void finishPage() {
        // Sent through mHandler, whose FINISH_PAGE case calls mActivity.backH5().
        mHandler.sendEmptyMessage(FINISH_PAGE);
    }


    /**
     * 定位拿到参数
     *
     * @param param
     */
    @JavascriptInterface
    public void locationParam(String param) throws JSONException {
        // Throws JSONException if param is not a JSON object. Android's optString returns "null"
        // for a JSON null and "" for a missing key, so both count as absent coordinates. In that
        // case the position is geocoded from the "address" field, which must then exist or
        // getString throws.
        JSONObject jsonObject = new JSONObject(param);
        String latitude = jsonObject.optString("latitude");
        String longitude = jsonObject.optString("longitude");
        if (latitude.equals("null") || latitude.isEmpty() || longitude.equals("null") || longitude.isEmpty()) {
            RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                    .getAddressLatitudeLongitude(jsonObject.getString("address"))
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(bean -> {
                        // A failed response or null data shows a not-found toast, and a network
                        // error is only logged. Otherwise data is split on commas and anyLat reads
                        // the first part as longitude and the second as latitude: "113.3,23.1"
                        // gives lon 113.3 and lat 23.1.
                        if (bean.isSuccess() && bean.getData() != null) {
                            String data = bean.getData();
                            String[] gps = data.split(",");
                            anyLat(gps);
                        } else {
                            ToastUtils.showShort("找不到该地址");
                        }

                    }, throwable -> {
                        LogUtils.e(throwable.getMessage());
                    });
        } else {
            // The bridge runs on its own thread; the dialogs of queryMap are shown on the main one.
            double lon = jsonObject.getDouble("longitude");
            double lat = jsonObject.getDouble("latitude");
            mActivity.runOnUiThread(() -> queryMap(lon, lat));
        }

    }

    /**
     * A result with fewer than two parts throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    private void anyLat(String[] lonLat) {
        double lon = Double.parseDouble(lonLat[0]);
        double lat = Double.parseDouble(lonLat[1]);
        queryMap(lon, lat);
    }

    /**
     * Asks the user before leaving the app for navigation. Baidu Maps wins when both apps are
     * installed; with neither installed, only a toast is shown.
     */
    private void queryMap(double lon, double lat) {
        if (isAvilible(mContext, "com.baidu.BaiduMap")) {
            //传入高德坐标（即所谓的国测局加密坐标）
            //转出百度坐标（即所谓的百度加密坐标）
            LatLng bdLatLng = bd_encrypt(new LatLng(lat, lon));
            // Baidu's URI carries the converted point, declared as bd09ll, latitude first.
            Uri mUri = Uri.parse("baidumap://map/navi?coord_type=bd09ll&location=" + bdLatLng.latitude + "," + bdLatLng.longitude + "&query=&src=andr.baidu.openAPIdemo");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("是否唤起百度地图导航到服务地址?").setPositiveButton("是", (dialog, which) -> {
                dialog.dismiss();
                mActivity.startActivity(mIntent);
            }).setNegativeButton("否", (dialog, which) -> dialog.dismiss()).create().show();
        } else if (isAvilible(mContext, "com.autonavi.minimap")) {
            // AMap receives lat and lon unchanged, because they are already in its coordinate
            // system.
            Uri mUri = Uri.parse("amapuri://route/plan/?" + "dlat=" + lat + "&dlon=" + lon + "&dname=" + "" + "&dev=0" + "&t=3");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            new AlertDialog.Builder(mActivity).setTitle("提示").setMessage("是否唤起高德地图导航到服务地址?").setPositiveButton("是", (dialog, which) -> {
                dialog.dismiss();
                mActivity.startActivity(mIntent);
            }).setNegativeButton("否", (dialog, which) -> dialog.dismiss()).create().show();
        } else {
            ToastUtils.showShort("请先安装高德/百度地图App");
        }
    }

    /**
     * 销毁当前页面
     */
    @JavascriptInterface
    public void finishAll() {
        // Closes the host activity without setting a result.
        mActivity.finish();

    }

    /**
     * 销毁当前页面
     */
    @JavascriptInterface
    public void finishAll(String data) {
        Intent intent = new Intent();
        intent.putExtra("data", data);
        // An activity that started this H5Activity for a result receives the page's string as the
        // "data" extra, with RESULT_OK.
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * @param msg
     */
    @JavascriptInterface
    public void jsCallNativeToActivity(String msg) {

    }

    @JavascriptInterface
    public void sharedPage() throws JSONException {
        // NEW_TASK together with CLEAR_TASK discards every activity in the task, so MainActivity
        // starts as its only screen, with extra "index" 2.
        Intent intent = new Intent(mActivity, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("index", 2);
        mActivity.startActivity(intent);
    }

    /**
     * 弹窗显示传入的文本
     *
     * @param serice
     */
    @JavascriptInterface
    public void startFunction(String serice) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog only shows the given text and has no buttons; the cast above fails
                // unless mContext is an Activity.
                AlertDialog dialog = new AlertDialog.Builder(mContext).setMessage(serice).show();
            }
        });
    }


    @JavascriptInterface
    public String getParam() {
        return param;
    }

    /**
     * 应用内支付
     *
     * @param param
     */
    @JavascriptInterface
    public void payParam(String param) throws JSONException {
        JSONObject jsonObject = new JSONObject(param);
        // All four keys must exist, or getString throws JSONException before anything is stored.
        String orderId = jsonObject.getString("orderId");
        String payType = jsonObject.getString("payType");
        String orderType = jsonObject.getString("orderType");
        String reserve = jsonObject.getString("reserve");
        int type;
        String channelType;

        // orderType sets the pay status type and the channel value stored in MyApplication:
        // shareTechnician gives 3 with the whole JSON string; group 4, common 5, stationType 6 and
        // pickup 7 each store the order id. Any other type shows a toast and stops.
        if (orderType.equals("shareTechnician")) {
            type = 3;
            channelType = param;
        } else if (orderType.equals("group")) {
            type = 4;
            channelType = orderId;
        } else if (orderType.equals("common")) {
            type = 5;
            channelType = orderId;
        } else if (orderType.equals("stationType")) {
            type = 6;
            channelType = orderId;
        } else if (orderType.equals("pickup")) {
            type = 7;
            channelType = orderId;
        } else {
            ToastUtils.showShort("创建订单失败");
            return;
        }
        // reserve counts as true only when it is exactly "1". This runs before the order request;
        // the later result branches read MyApplication.getPayStatusType() and getPayOrderUuid().
        MyApplication.setPayInfo(type, channelType, "1".equals(reserve));

        PayOrderReq req = new PayOrderReq();
        // From here channelType holds the channel name instead of the stored value, and any other
        // payType shows a toast with no order created. Example:
        // {"orderType":"group","orderId":"A1","payType":"ali","reserve":"0"} stores (4, "A1",
        // false), then sends channel "alipay" with returnUrl "alipay".
        if (payType.equals("weixin")) {
            channelType = "weixin";
        } else if (payType.equals("ali")) {
            channelType = "alipay";
            req.setReturnUrl("alipay");
        } else {
            ToastUtils.showShort("当前设备不支持苹果支付, 如需使用苹果支付请更换为苹果设备手机");
            return;
        }
        req.setChannelType(channelType);
        req.setOrderUuid(orderId);
        req.setClient("customer");
        req.setPaymentType("ANDROID");
        createPayOrderInfo(channelType, req);

    }


    /**
     * Sends the request with the stored user token; success hands the response and channel to
     * toPay, and an error only shows its message in a toast.
     */
    private void createPayOrderInfo(String channelType, PayOrderReq req) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .payOrder(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(result -> {
                    toPay(channelType, result);
                }, throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                });
    }

    private void toPay(String channelType, PayOrderBean payOrderBean) {
        // A response flagged unsuccessful only shows its message.
        if (!payOrderBean.isSuccess()) {
            ToastUtils.showShort(payOrderBean.getMsg());
            return;
        }
        PayOrderBean.DataBean data = payOrderBean.getData();
        // When the server reports the order already paid, no SDK is opened and a result screen is
        // chosen the same way as in mHandler's success branch.
        if (data.isPaySuccess()) {
            if (MyApplication.isPgeStatusNewPage())
                mContext.startActivity(new Intent(mContext, PayStatusSubscribeActivity.class)
                        .putExtra("uuid", MyApplication.getPayOrderUuid()));
            else {
                if (MyApplication.getPayStatusType() == 7) {
                    Map<String, Object> retMap = new HashMap<>();
                    retMap.put("uuid", MyApplication.getPayOrderUuid());
                    retMap.put("payStatus", "1");
                    toH5Activity("payResult", BasicUtils.mapToJsonParam(retMap));
                } else {
                    mContext.startActivity(new Intent(mContext, PayStatusActivity.class)
                            .putExtra("is_success", true));
                }
            }

        } else {
            // All WeChat fields come from the server's data except the fixed package value
            // "Sign=WXPay"; the request goes to the shared WeChat API held by MyApplication.
            if (channelType.equals("weixin")) {
                PayReq req = new PayReq();
                req.appId = MyApplication.getWXAppId();
                req.partnerId = data.getPartnerId();
                req.prepayId = data.getPrepayId();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = data.getNonceStr();
                req.timeStamp = data.getTimeStamp();
                req.sign = data.getPaySign();
                MyApplication.getWXApi().sendReq(req);
            } else if (channelType.equals("alipay")) {
                // payV2 blocks until the Alipay screen finishes, so it runs on its own thread; its
                // result map is posted to mHandler as SDK_PAY_FLAG.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(payOrderBean.getData().getBody(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                ToastUtils.showShort("当前设备不支持苹果支付, 如需使用苹果支付请更换为苹果设备手机");
            }
        }
    }

    /**
     * @param result
     */
    @JavascriptInterface
    public void onSumResult(final int result) {
        // Shows the number as a toast, e.g. 7 appears as "7".
        Toast.makeText(mContext, "" + result, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists every installed package and looks for an exact name match; a null list counts as not
     * installed.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();//获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        List<String> pName = new ArrayList<String>();//用于存储所有已安装程序的包名
        //从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);//判断pName中是否有目标程序的包名，有TRUE，没有FALSE
    }

    /**
     * Equals π·3000/180, about 52.36; it scales the small sine and cosine corrections in
     * bd_encrypt.
     */
    private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

    /**
     * Converts a GCJ-02 point to Baidu BD-09 by nudging its radius and angle, then shifting
     * longitude by 0.0065 and latitude by 0.006. Example: (0, 0) gives z = 0 and theta = 0.000003,
     * so the result is lat 0.006 and lon 0.0065.
     */
    public static LatLonPoint bd_encrypt(LatLonPoint gg_point) {
        double x = gg_point.getLongitude(), y = gg_point.getLatitude();
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLonPoint(bd_lat, bd_lon);
    }

    /**
     * Same conversion for the map LatLng type; queryMap uses this overload.
     */
    public static LatLng bd_encrypt(LatLng gg_point) {
        double x = gg_point.longitude, y = gg_point.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LatLng(bd_lat, bd_lon);
    }

    /**
     * Opens a new H5Activity with "url" and "param" extras; a null param is sent as "", and
     * without a context nothing happens.
     */
    private void toH5Activity(String url, String param) {
        if (mContext == null)
            return;
        Intent intent = new Intent(mContext, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("param", null == param ? "" : param);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that built this
     * object; the bridge methods and the Alipay thread use it to get back to that thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Success follows the same three-way choice as toPay's already-paid branch.
                    String resultStatus = payResult.getResultStatus();
                    LogUtils.e(payResult.toString());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        if (MyApplication.isPgeStatusNewPage())
                            mContext.startActivity(new Intent(mContext, PayStatusSubscribeActivity.class)
                                    .putExtra("uuid", MyApplication.getPayOrderUuid()));
                        else {
                            if (MyApplication.getPayStatusType() == 7) {
                                Map<String, Object> retMap = new HashMap<>();
                                retMap.put("uuid", MyApplication.getPayOrderUuid());
                                retMap.put("payStatus", "1");
                                String paramJson = BasicUtils.mapToJsonParam(retMap);
                                toH5Activity("payResult", paramJson);
                            } else {
                                mContext.startActivity(new Intent(mContext, PayStatusActivity.class)
                                        .putExtra("is_success", true));
                            }
                        }
                    } else {
                        // Any other status is a failure: type 7 sends payStatus "0" to the H5
                        // payResult page, and every other type opens PayStatusActivity with
                        // is_success false; the new-page setting is not checked here.
                        if (MyApplication.getPayStatusType() == 7) {
                            Map<String, Object> retMap = new HashMap<>();
                            retMap.put("uuid", MyApplication.getPayOrderUuid());
                            retMap.put("payStatus", "0");
                            String paramJson = BasicUtils.mapToJsonParam(retMap);
                            toH5Activity("payResult", paramJson);
                        } else {
                            mContext.startActivity(new Intent(mContext, PayStatusActivity.class)
                                    .putExtra("is_success", false));
                        }

                    }
                    break;
                case FINISH_PAGE:
                    mActivity.backH5();
                    break;
                // Falls into default, which only breaks.
                case HIDE_TITLE:
                    mActivity.hideTitleView();
                default:
                    break;
            }
        }
    };


}
