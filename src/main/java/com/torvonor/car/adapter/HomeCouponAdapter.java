/*
 * Binds a coupon row showing the formatted amount and the coupon name, and forwards clicks on the
 * button view to the adapter's child-click listener.
 */
package com.torvonor.car.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.CouponBean;

import java.text.DecimalFormat;
import java.util.List;

public class HomeCouponAdapter extends BaseQuickAdapter<CouponBean.DataBean,BaseViewHolder>{

    public HomeCouponAdapter(List<CouponBean.DataBean> data) {
        super(R.layout.item_home_dialog_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponBean.DataBean item) {
        // "##.##" drops trailing zeros and keeps at most two decimals: 10.0 gives "10", 9.5 gives
        // "9.5", 12.346 gives "12.35".
        DecimalFormat df = new DecimalFormat("##.##");
        helper.setText(R.id.tv_money, df.format(item.getMoney()));
        helper.setText(R.id.tv_title, item.getCouponName());
        helper.addOnClickListener(R.id.tv_btn);
    }
}
