package com.torvonor.car.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.CouponBean;

/**
 * Type 0 rows use a non-clickable layout with only fl_content reporting clicks. Type 1 rows are
 * full coupons.
 */
public class CouponAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public CouponAdapter() {
        // Starts with no data; items are supplied later.
        super(null);
        addItemType(0, R.layout.item_coupon_no_click);
        addItemType(1, R.layout.item_coupon);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        if (item.getItemType() == 0) {
            helper.addOnClickListener(R.id.fl_content);
            return;
        }

        // The cast assumes every type 1 item is a CouponBean.DataBean.
        CouponBean.DataBean data = (CouponBean.DataBean) item;
        helper.setText(R.id.coupon_name, data.getCouponName());
        // Keeps the text before the first space of each date, so any time part is dropped. A value
        // with no space is shown whole.
        helper.setText(R.id.coupon_time, data.getStartDate().split(" ")[0] + "-" + data.getEndDate().split(" ")[0]);
        TextView coupon_desc = helper.getView(R.id.coupon_desc);
        TextView coupon_amount = helper.getView(R.id.coupon_amount);

        LinearLayout desc_layout = helper.getView(R.id.desc_layout);
        coupon_desc.setOnClickListener(view -> {
            desc_layout.setVisibility(desc_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        coupon_amount.setTextColor(Color.parseColor("#0091FF"));
        coupon_amount.setText("¥" + data.getMoney());
        helper.setText(R.id.coupon_city, "适用城市: " + data.getCitys());
        TextView coupon_type = helper.getView(R.id.coupon_type);
        coupon_type.setVisibility(View.GONE);
        helper.addOnClickListener(R.id.coupon_submit);

    }
}
