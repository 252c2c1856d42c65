/*
 * Fetches the user's coupons for the type and order type passed in the arguments and shows them
 * with one of three adapters chosen by type. initView reads the arguments and creates the shared
 * list and adapters, and initData's request relies on those fields. Results are appended to
 * dataBeans, which is also the backing list of the type 2 and type 3 adapters. For type 1 the list
 * gets a leading header row, and tapping a row returns the chosen coupon to the calling activity
 * and finishes it.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.CouponAdapter;
import com.torvonor.car.adapter.CouponGuoQiAdapter;
import com.torvonor.car.adapter.CouponUseAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.base.bean.CouponBean;
import com.torvonor.car.base.bean.req.QueryEnableCouponReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.utils.RetrofitUtils;

import java.util.ArrayList;

public class CouponFragment extends BaseLazyFragment {

    private CouponAdapter couponAdapter;

    private CouponUseAdapter couponUseAdapter;

    private CouponGuoQiAdapter couponGuoQiAdapter;

    private ArrayList<CouponBean.DataBean> dataBeans;

    private ImageView mNotData;

    private RecyclerView mCouponRv;

    /**
     * Values 1, 2 and 3 choose an adapter; any other value leaves the list without one.
     */
    private int type;
    private int orderType;

    @Override
    protected void initData() {
        QueryEnableCouponReq req = new QueryEnableCouponReq();
        req.setOrderType(orderType);
        req.setType(type);
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryEnableCouponList(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(couponBean -> {
                    if (couponBean.isSuccess()) {
                        initCoupon(couponBean.getData());
                    } else {
                        LogUtils.e(couponBean.getMsg());
                    }
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_coupon;
    }

    @Override
    protected void initView(View view) {
        dataBeans = new ArrayList<>();
        mNotData = findViewById(R.id.not_data);
        mCouponRv = findViewById(R.id.coupon_rv);

        Bundle bundle = getArguments();
        // getInt returns 0 for a missing key, so absent arguments give type 0 and no adapter.
        orderType=bundle.getInt("orderType");
        type = bundle.getInt("type");

        couponAdapter = new CouponAdapter();

        // Both adapters are built on dataBeans itself, so initCoupon only needs to add to it and
        // notify.
        couponUseAdapter = new CouponUseAdapter(R.layout.item_coupon_use, dataBeans);

        couponGuoQiAdapter = new CouponGuoQiAdapter(R.layout.item_coupon_out, dataBeans);

        switch (type) {
            //优惠券
            case 1:
                mCouponRv.setAdapter(couponAdapter);
                couponAdapter.setOnItemChildClickListener((adapter, v, position) -> {
                    String couponUuid = "";
                    float couponAmount = 0;
                    // Only coupon rows have view type 1. Tapping the header row (type 0) returns
                    // an empty uuid and an amount of 0, which lets the caller tell that no coupon
                    // was chosen.
                    if (couponAdapter.getItemViewType(position) == 1) {
                        couponUuid = ((CouponBean.DataBean) couponAdapter.getItem(position)).getUuid();
                        couponAmount = ((CouponBean.DataBean) couponAdapter.getItem(position)).getMoney();
                    }
                    // The chosen coupon goes back under result code 1000 with its uuid and amount.
                    mActivity.setResult(1000, new Intent().putExtra("coupon_uuid", couponUuid).putExtra("coupon_amount", couponAmount));
                    mActivity.finish();
                });
                break;
            case 2:
                mCouponRv.setAdapter(couponUseAdapter);
                break;
            case 3:
                mCouponRv.setAdapter(couponGuoQiAdapter);
                break;
            default:
                break;
        }
    }

    private void initCoupon(ArrayList<CouponBean.DataBean> couponLists) {

        // The empty check uses dataBeans, which for type 1 holds only coupons and not the header
        // row added below.
        dataBeans.addAll(couponLists);

        if (dataBeans.size() == 0) {
            mNotData.setVisibility(View.VISIBLE);
            mCouponRv.setVisibility(View.GONE);
        } else {
            mNotData.setVisibility(View.GONE);
            mCouponRv.setVisibility(View.VISIBLE);
        }

        switch (type) {
            //优惠券
            case 1:
                ArrayList<MultiItemEntity> result = new ArrayList<>();
                // A lambda serves as a header entity whose getItemType returns 0, placed before
                // the coupons, which the click handler treats as type 1.
                result.add(() -> 0);
                result.addAll(couponLists);
                couponAdapter.replaceData(result);
                break;
            case 2:
                // These adapters already hold dataBeans, which now includes the new coupons, so a
                // refresh is enough.
                couponUseAdapter.notifyDataSetChanged();
                break;
            case 3:
                couponGuoQiAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
