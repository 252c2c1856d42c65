/*
 * Binds each question item into the item_problem row: title, prefixed creation time, optional
 * brand and model lines, an amount, a status button and a consult-type label. Everything is read
 * from the item on each bind.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.ProblemListBean;

/**
 * @功能: 工单列表
 */
public class ProblemAdapter extends BaseQuickAdapter<ProblemListBean.ProblemBean, BaseViewHolder> {

    public ProblemAdapter() {
        super(R.layout.item_problem);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProblemListBean.ProblemBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, "提问时间：" + item.getCreatedTime());

        // The brand and model lines are hidden when the value is null or empty. Each branch also
        // sets VISIBLE again, so a recycled row that hid the line shows it for the next item that
        // has one.
        if (TextUtils.isEmpty(item.getVehicleBrandName())) {
            helper.getView(R.id.tv_brand).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_brand).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_brand, "品牌：" + item.getVehicleBrandName());
        }

        if (TextUtils.isEmpty(item.getVehicleModelName())) {
            helper.getView(R.id.tv_model).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_model).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_model, "车型：" + item.getVehicleModelName());
        }
        // Only the exact sub-status "00001" shows the bare amount. Any other status gets the "实付："
        // prefix, for example "实付：¥50".
        if (item.getOrderSubSts().equals("00001")) {
            helper.setText(R.id.tv_money, "¥" + item.getReceivableAmount());
        } else {
            helper.setText(R.id.tv_money, "实付：¥" + item.getReceivableAmount());
        }
        helper.setText(R.id.tv_btn, item.getOrderSubStsName());
        // The colour string comes from the item and goes through Color.parseColor, so it must be
        // in a form that method accepts, such as "#RRGGBB".
        helper.getView(R.id.tv_btn).setBackgroundColor(Color.parseColor(item.getOrderStrBgColor()));
        helper.setText(R.id.tv_jishi_type, item.getConsultTypeStr());
    }


}
