/*
 * Shows whether a payment succeeded, based on the is_success extra, and decides where the user
 * goes next. The return button, the toolbar back action and the system back key all call
 * startOrderDetail. On success it rebuilds the task with MainActivity at tab index 4 beneath a
 * detail screen chosen by the pay status type and order id stored in MyApplication. On failure or
 * an unknown type it restarts MainActivity alone.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.util.HashMap;

@XmlLayoutResId(contentId = R.layout.activity_pay_status)
public class PayStatusActivity extends BaseActivity {


    private ImageView mPayStatusIcon;
    private TextView mPayStatusTitle;
    private Button mReturnHome;
    /**
     * A missing extra counts as failure.
     */
    private boolean success;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        success = getIntent().getBooleanExtra("is_success", false);
        ImmersionBar.with(this).statusBarView(R.id.status_bar).statusBarDarkFont(true).init();
        mPayStatusIcon = findViewById(R.id.pay_status_icon);
        mPayStatusTitle = findViewById(R.id.pay_status_title);
        mReturnHome = findViewById(R.id.return_home);

        if (success) {
            mPayStatusIcon.setImageResource(R.drawable.success_icon);
            mPayStatusTitle.setText("支付成功");
        } else {
            mPayStatusIcon.setImageResource(R.drawable.failed_icon);
            mPayStatusTitle.setText("支付失败");
        }

        mReturnHome.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                startOrderDetail();
            }
        });
    }

    private void startOrderDetail() {
        int payType = MyApplication.getPayStatusType();
        String orderUuid = MyApplication.getPayOrderUuid();
        // A two-entry back stack: MainActivity sits at the bottom, so leaving the detail page
        // lands on the home screen, and the detail page sits on top.
        Intent[] intents = new Intent[2];
        Intent homeIntent = new Intent(getBaseContext(), MainActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, including this screen,
        // before the new stack is launched.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        homeIntent.putExtra("index", 4);
        intents[0] = homeIntent;
        Intent detailIntent = new Intent();
        if (success) {
            // Types 0 to 2 open native detail screens with the order id as an extra. Types 3 to 6
            // open H5Activity with a page name and a param string.
            if (payType == 0) {
                detailIntent.setClass(getBaseContext(), CaseDetailActivity.class);
                detailIntent.putExtra("case_uuid", orderUuid);
                detailIntent.putExtra("is_order", false);
                intents[1] = detailIntent;
                startActivities(intents);
            } else if (payType == 1) {
                detailIntent.setClass(getBaseContext(), AskDetailNewActivity.class);
                detailIntent.putExtra("uuid", orderUuid);
                intents[1] = detailIntent;
                startActivities(intents);
            } else if (payType == 2) {
                detailIntent.setClass(getBaseContext(), SitInDetailActivity.class);
                detailIntent.putExtra("uuid", orderUuid);
                intents[1] = detailIntent;
                startActivities(intents);
            } else if (payType == 3) {
                detailIntent.setClass(getBaseContext(), H5Activity.class);
                Bundle bundle = new Bundle();
                // Type 3 passes the raw order id as param, while types 4 to 6 pass a JSON object
                // built from a map.
                bundle.putString("url", "shareTechnicianOrderDetail");
                bundle.putString("param", orderUuid);
                detailIntent.putExtras(bundle);
                intents[1] = detailIntent;
                startActivities(intents);
            } else if (payType == 4) {
                detailIntent.setClass(getBaseContext(), H5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "groupOrderDetail");
                HashMap<String, Object> param = new HashMap<>();
                param.put("uuid", orderUuid);
                bundle.putString("param", BasicUtils.mapToJsonParam(param));
                detailIntent.putExtras(bundle);
                intents[1] = detailIntent;
                startActivities(intents);
            } else if (payType == 5) {
                detailIntent.setClass(getBaseContext(), H5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "mallOrderDetail");
                HashMap<String, Object> param = new HashMap<>();
                param.put("uuid", orderUuid);
                bundle.putString("param", BasicUtils.mapToJsonParam(param));
                detailIntent.putExtras(bundle);
                intents[1] = detailIntent;
                startActivities(intents);
            } else if (payType == 6) {
                detailIntent.setClass(getBaseContext(), H5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "station");
                HashMap<String, Object> param = new HashMap<>();
                param.put("uuid", orderUuid);
                // Type 6 also sends the current user id alongside the order id.
                param.put("userId", MyApplication.getUserUuid());
                bundle.putString("param", BasicUtils.mapToJsonParam(param));
                detailIntent.putExtras(bundle);
                intents[1] = detailIntent;
                startActivities(intents);
            } else {
                // Index 0 adds no index extra, so MainActivity opens on its default tab.
                startTaskHomeActivity(0);
            }
        } else {
            startTaskHomeActivity(0);
        }
    }

    @Override
    public void onBackFinish(View v) {
        startOrderDetail();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never simply closes this screen; it takes the same route as
        // the return button.
        startOrderDetail();
    }

    protected void startTaskHomeActivity(int index) {
        Intent intent = new Intent(this,MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|
                Intent.FLAG_ACTIVITY_NEW_TASK);
        // Zero means no tab was requested, so the extra is omitted.
        if (index != 0) {
            intent.putExtra("index", index);
        }
        startActivity(intent);
    }
}
