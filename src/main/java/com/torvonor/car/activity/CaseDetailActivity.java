/*
 * Loads one case by its uuid, fills the title, technician, price and text, and hides the buy
 * button for the case's own technician or a buyer. Buying first asks the server to create the case
 * order. On success the pay state is stored in MyApplication before PayActivity opens with the
 * returned order uuid. Server failures and network errors both end as a short toast with their
 * message.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.CaseDetailBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.widget.BaseToolBar;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

/**
 * Detail of the case in extra "case_uuid". A user who neither wrote nor bought it may buy it:
 * the case order is created, then paid in PayActivity (order type 3).
 */
@XmlLayoutResId(contentId = R.layout.activity_case_detail)
public class CaseDetailActivity extends BaseActivity {

    private TextView mTitle, mTechnician, mAmount, mContent;
    private Button mBuy;
    /**
     * Read from the intent in initView, before initData sends it to the server.
     */
    private String caseUuid;

    @Override
    protected void initView() {
        caseUuid = getIntent().getStringExtra("case_uuid");
        BaseToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setMainTitle("案例详情");
        toolBar.setLeftTitleClickListener(v -> finish());
        mTitle = findViewById(R.id.tv_title);
        mTechnician = findViewById(R.id.tv_technician);
        mAmount = findViewById(R.id.tv_amount);
        mContent = findViewById(R.id.tv_content);
        mBuy = findViewById(R.id.btn_buy);
        mBuy.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                buyCase();
            }
        });
    }

    @Override
    protected void initData() {
        // The user token goes with the request, which lets the reply carry isBuy and, for a buyer,
        // the solution.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCaseDetail(MyApplication.getUserToken(), caseUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        setDetail(bean.getData());
                    } else {
                        ToastUtils.showShort(bean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }

    private void setDetail(CaseDetailBean.DataBean data) {
        mTitle.setText(data.getTitle());
        mTechnician.setText("技师：" + data.getTechnicianName());
        mAmount.setText("¥" + data.getAmt());
        // With no solution only the description shows; otherwise the solution follows after a
        // blank line and a 解决方案： label.
        mContent.setText(data.getSolution() == null ? data.getCaseDesc() : data.getCaseDesc() + "\n\n解决方案：" + data.getSolution());
        // The stored uuid defaults to "", so a signed-out user never matches a case that has a
        // technician uuid.
        boolean own = TextUtils.equals(MyApplication.getUserUuid(), data.getTechnicianUuid());
        // A true is_order extra also counts as bought, hiding the button whatever isBuy says.
        boolean bought = data.getIsBuy() == 1 || getIntent().getBooleanExtra("is_order", false);
        mBuy.setVisibility(own || bought ? View.GONE : View.VISIBLE);
    }

    /**
     * Creates the case order; the reply's data is the new order uuid.
     */
    private void buyCase() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .buyCase(MyApplication.getUserToken(), caseUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        // Pay type 0 makes the result screen reopen this case.
                        MyApplication.setPayInfo(0, caseUuid);
                        // The payment gets the order uuid from the reply, while the pay state
                        // keeps the case uuid; order_type 3 tells PayActivity this is a case
                        // order.
                        Intent intent = new Intent(getBaseContext(), PayActivity.class);
                        intent.putExtra("order_uuid", bean.getData());
                        intent.putExtra("order_type", 3);
                        startActivity(intent);
                    } else {
                        ToastUtils.showShort(bean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }
}
