/*
 * Lets the user pay an order through WeChat or Alipay, optionally with a coupon. initView reads
 * the order id, order type and coupon flag from the intent and wires up the two payment checkboxes
 * so that checking one clears the other. initData fetches the order amount, and that response can
 * trigger a fetch of the first usable coupon. On submit, the activity either posts the payment
 * request directly or first binds the coupon to the order. It then asks the server for payment
 * parameters and hands them to the WeChat SDK, or to Alipay's PayTask on a background thread whose
 * result comes back through mHandler.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.allen.library.SuperTextView;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.OrderInfoBean;
import com.torvonor.car.base.bean.PayOrderBean;
import com.torvonor.car.base.bean.req.CaseOrderReq;
import com.torvonor.car.base.bean.req.ConsultOrderReq;
import com.torvonor.car.base.bean.req.PayOrderReq;
import com.torvonor.car.base.bean.req.QueryEnableCouponReq;
import com.torvonor.car.base.common.PayResult;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.utils.DecimalUtil;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.util.Map;

@XmlLayoutResId(contentId = R.layout.activity_pay)
public class PayActivity extends BaseActivity {

    /**
     * Message.what tag that marks Alipay results posted from the payment thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    private TextView mPayAmount;
    private SuperTextView mPayWx, mPayAli, mPayCoupon;
    private Button mSubmitPay;
    /**
     * Set to -1 when the intent carries no order_type. That value, together with no chosen coupon,
     * selects the direct payment path on submit.
     */
    private int orderType;
    /**
     * receivableAmount is the server's order amount; payableAmount starts equal to it and becomes
     * receivableAmount minus the coupon value once a coupon is applied. payType is set on submit
     * and read later by toAliPay to pick the SDK. couponUuid stays null until a coupon is fetched
     * or returned by CouponActivity.
     */
    private String orderUuid, payType, receivableAmount, payableAmount, couponUuid;
    /**
     * Defaults to true, so the coupon row is shown and a coupon is fetched automatically unless
     * the caller passes false.
     */
    private boolean orderYy;

    @Override
    protected void initData() {
        queryOrderInfo(orderUuid);
    }

    @Override
    protected void initView() {
        orderUuid = getIntent().getStringExtra("order_uuid");
        orderType = getIntent().getIntExtra("order_type", -1);
        orderYy = getIntent().getBooleanExtra("order_yy", true);
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(true).init();
        mPayAmount = findViewById(R.id.pay_amount);
        mPayWx = findViewById(R.id.pay_wx);
        mPayAli = findViewById(R.id.pay_ali);
        mPayCoupon = findViewById(R.id.pay_coupon);
        if (orderYy)
            mPayCoupon.setVisibility(View.VISIBLE);
        else mPayCoupon.setVisibility(View.GONE);
        mSubmitPay = findViewById(R.id.submit_pay);
        // Clearing the other box whenever one becomes checked keeps at most one channel selected.
        // Nothing forces one to be checked, and submit treats an unchecked WeChat box as Alipay.
        mPayWx.setCheckBoxCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPayAli.setCbChecked(false);
            }
        });
        mPayAli.setCheckBoxCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPayWx.setCbChecked(false);
            }
        });

        // Tapping anywhere on the row, not just its checkbox, also selects that channel.
        mPayWx.setOnSuperTextViewClickListener(superTextView -> {
            mPayWx.setCbChecked(true);
            mPayAli.setCbChecked(false);
        });

        mPayAli.setOnSuperTextViewClickListener(superTextView -> {
            mPayWx.setCbChecked(false);
            mPayAli.setCbChecked(true);
        });

        mSubmitPay.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Direct path: no order type and no coupon. Every other combination goes through
                // the switch, where the coupon is bound to the order before payment starts.
                if (orderType == -1 && couponUuid == null) {
                    PayOrderReq reqData = new PayOrderReq();

                    if (mPayWx.getCbisChecked())
                        payType = "weixin";
                    else {
                        // Alipay requests also carry a return URL value; WeChat requests do not.
                        payType = "alipay";
                        reqData.setReturnUrl("alipay");
                    }
                    reqData.setChannelType(payType);
                    reqData.setClient("customer");
                    reqData.setOrderUuid(orderUuid);

                    reqData.setPaymentType("ANDROID");

                    // When payableAmount is zero or negative, no payment order is created and the
                    // success screen opens directly.
                    if (DecimalUtil.toFinal(payableAmount) <= 0)
                        startActivity(new Intent(getBaseContext(), PayStatusActivity.class).putExtra("is_success", true));
                    else createPayOrderInfo(reqData);
                } else {
                    // Order types 1, 2 and 4 bind the coupon through consultOrderCoupon, and type
                    // 3 through caseOrderCoupon. Both then build the same payment request as the
                    // direct path. Any other type does nothing on submit.
                    switch (orderType) {
                        case 1:
                        case 2:
                        case 4:
                            ConsultOrderReq reqOrderCoupon = new ConsultOrderReq();
                            reqOrderCoupon.setCouponUserUuid(couponUuid);
                            reqOrderCoupon.setOrderUuid(orderUuid);
                            RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                                    .consultOrderCoupon(MyApplication.getUserToken(), reqOrderCoupon)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(bean -> {
                                        // The coupon-binding response is not inspected; payment
                                        // creation follows any response that arrives without an
                                        // error.
                                        PayOrderReq reqData = new PayOrderReq();

                                        if (mPayWx.getCbisChecked())
                                            payType = "weixin";
                                        else {
                                            payType = "alipay";
                                            reqData.setReturnUrl("alipay");
                                        }
                                        reqData.setChannelType(payType);
                                        reqData.setClient("customer");
                                        reqData.setOrderUuid(orderUuid);
                                        reqData.setPaymentType("ANDROID");

                                        createPayOrderInfo(reqData);
                                    }, throwable -> ToastUtils.showShort(throwable.getMessage()));
                            break;
                        case 3:
                            CaseOrderReq reqOrderCaseCoupon = new CaseOrderReq();
                            reqOrderCaseCoupon.setCouponUserUuid(couponUuid);
                            reqOrderCaseCoupon.setOrderUuid(orderUuid);
                            RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                                    .caseOrderCoupon(MyApplication.getUserToken(), reqOrderCaseCoupon)
                                    .compose(RxHelper.rxSchedulerHelper())
                                    .subscribe(bean -> {
                                        PayOrderReq reqData = new PayOrderReq();

                                        if (mPayWx.getCbisChecked())
                                            payType = "weixin";
                                        else {
                                            payType = "alipay";
                                            reqData.setReturnUrl("alipay");
                                        }
                                        reqData.setChannelType(payType);
                                        reqData.setClient("customer");
                                        reqData.setOrderUuid(orderUuid);

                                        reqData.setPaymentType("ANDROID");

                                        createPayOrderInfo(reqData);
                                    }, throwable -> ToastUtils.showShort(throwable.getMessage()));
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Request code 1000 is matched in onActivityResult to apply the coupon the user chose.
        mPayCoupon.setOnSuperTextViewClickListener(superTextView -> startActivityForResult(new Intent(getBaseContext(), CouponActivity.class).putExtra("orderType", orderType), 1000));
    }

    /**
     * Applies the first coupon the server lists as usable for this order type as the default. An
     * empty list or a failure is only logged and leaves the amount unchanged.
     */
    private void getCouponList() {
        QueryEnableCouponReq req = new QueryEnableCouponReq();
        req.setOrderType(orderType);
        req.setType(1);
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryEnableCouponList(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess() && bean.getData() != null && bean.getData().size() > 0) {
                        initCouponView(bean.getData().get(0).getUuid(), bean.getData().get(0).getMoney());
                    } else LogUtils.e(bean.getMsg());
                }, throwable -> LogUtils.e(throwable.getMessage()));
    }

    /**
     * A failed or unsuccessful response closes the activity, since nothing can be paid without the
     * amount.
     */
    private void queryOrderInfo(String orderUuid) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryOrderInfo(MyApplication.getUserToken(), orderUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        OrderInfoBean result = bean.getData();
                        // Both amounts start out equal; initCouponView later lowers payableAmount.
                        payableAmount = receivableAmount = result.getReceivableAmount();
                        SpanUtils.with(mPayAmount)
                                .append("¥").setFontSize(ConvertUtils.dp2px(20))
                                .append("" + receivableAmount).setFontSize(ConvertUtils.dp2px(30))
                                .create();
                        // The coupon fetch waits for this response because initCouponView
                        // subtracts from receivableAmount.
                        if (orderYy)
                            getCouponList();
                    } else {
                        ToastUtils.showShort(bean.getMsg());
                        finish();
                    }
                }, throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                    finish();
                });
    }

    /**
     * On success the server's payment parameters go to toAliPay, which handles both channels.
     * Errors are only shown as a toast, and the user stays on this screen.
     */
    private void createPayOrderInfo(PayOrderReq reqData) {

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .payOrder(MyApplication.getUserToken(), reqData)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) toAliPay(bean);
                    else ToastUtils.showShort(bean.getMsg());
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }

    private void toAliPay(PayOrderBean bean) {
        // The server can report the order as already paid, in which case neither SDK is called.
        if (bean.getData().isPaySuccess()) {
            startActivity(new Intent(getBaseContext(), PayStatusActivity.class).putExtra("is_success", true));
        } else {
            // Relies on the payType set in the submit handler before createPayOrderInfo was
            // called.
            if (payType.equals("weixin")) {
                PayOrderBean.DataBean tempData = bean.getData();
                PayReq req = new PayReq();
                req.appId = MyApplication.getWXAppId();
                req.partnerId = tempData.getPartnerId();
                req.prepayId = tempData.getPrepayId();
                req.packageValue = "Sign=WXPay";
                req.nonceStr = tempData.getNonceStr();
                req.timeStamp = tempData.getTimeStamp();
                req.sign = tempData.getPaySign();
                MyApplication.getWXApi().sendReq(req);
            } else {
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The thread
                // posts its result map to mHandler, which handles it on the thread that created
                // the handler and starts the status screen from there.
                Runnable payRunnable = () -> {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(bean.getData().getBody(), true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                //noinspection unchecked
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                LogUtils.e(payResult.toString());
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    startActivity(new Intent(getBaseContext(), PayStatusActivity.class).putExtra("is_success", true));
                } else {
                    startActivity(new Intent(getBaseContext(), PayStatusActivity.class).putExtra("is_success", false));
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as when CouponActivity returns without data, leaves the current
        // coupon unchanged. A missing coupon_amount defaults to 0.
        if (data != null && requestCode == 1000) {
            String uuid = data.getStringExtra("coupon_uuid");
            float amount = data.getFloatExtra("coupon_amount", 0);
            initCouponView(uuid, amount);
        }
    }

    /**
     * Example: with a receivable of 100 and a coupon of 30, payable becomes 70 and the label shows
     * -¥30.0. An empty uuid clears the label but still subtracts the amount passed. A coupon
     * larger than the order makes payableAmount negative; the display clamps it to 0, but the
     * field keeps the negative value.
     */
    private void initCouponView(String uuid, float amount) {
        if (TextUtils.isEmpty(uuid))
            mPayCoupon.setRightString("");
        else
            mPayCoupon.setRightString("-¥" + amount);
        couponUuid = uuid;
        payableAmount = DecimalUtil.subtract(receivableAmount, String.valueOf(amount));
        float finalAmount = DecimalUtil.toFinal(payableAmount);
        SpanUtils.with(mPayAmount)
                .append("¥").setFontSize(ConvertUtils.dp2px(20))
                .append(finalAmount < 0 ? "0" : BasicUtils.floatDecimalFormat(finalAmount)).setFontSize(ConvertUtils.dp2px(30))
                .create();
    }
}
