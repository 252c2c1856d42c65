package com.torvonor.car.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.CouponBean;

import java.util.List;

public class CouponGuoQiAdapter extends BaseQuickAdapter<CouponBean.DataBean, BaseViewHolder> {

    public CouponGuoQiAdapter(int layoutResId, List<CouponBean.DataBean> dataBeans) {
        super(layoutResId, dataBeans);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CouponBean.DataBean item) {

        helper.setText(R.id.coupon_name, item.getCouponName());
        // Only the part before the first space of each date is shown, which drops any time part.
        helper.setText(R.id.coupon_time, item.getStartDate().split(" ")[0] + "-" + item.getEndDate().split(" ")[0]);
        TextView coupon_desc = helper.getView(R.id.coupon_desc);

        LinearLayout desc_layout = helper.getView(R.id.desc_layout);
        // The description toggles desc_layout. The listener is replaced on every bind, so it
        // always targets this row's layout.
        coupon_desc.setOnClickListener(view -> {
            desc_layout.setVisibility(desc_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });
        helper.setText(R.id.coupon_amount, "¥" + item.getMoney());
        helper.setText(R.id.coupon_city, "适用城市: " + item.getCitys());
        TextView coupon_type = helper.getView(R.id.coupon_type);
        coupon_type.setVisibility(View.GONE);
    }
}
