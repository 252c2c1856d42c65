/*
 * Shows coupons in three tabs, each backed by a CouponFragment and paged in a NoScrollViewPager
 * linked to a TabLayout. initView creates the empty fragment list, the adapter and the tab link.
 * initData then adds one fragment per title and notifies the adapter, so it must run after
 * initView, or fragments is still null.
 */
package com.torvonor.car.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.R;
import com.torvonor.car.adapter.PagerTitleAdapter;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.fragment.CouponFragment;
import com.torvonor.car.ui.NoScrollViewPager;

import java.util.ArrayList;

/** * Description: <我的优惠券> */
@XmlLayoutResId (contentId = R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {
    private final String[] titles = {"可使用", "已使用", "已过期"};
    private TabLayout mCouponTab;
    private NoScrollViewPager mCouponVp;
    private PagerTitleAdapter titleAdapter;
    private ArrayList<Fragment> fragments;

    @Override
    protected void initData () {
        final Intent intent = getIntent();
        final int orderType = intent.getIntExtra("orderType", 0);
        for(int i = 0; i < titles.length; i++){
            final CouponFragment couponFragment = new CouponFragment();
            final Bundle bundle = new Bundle();
            // The tab index plus one gives the type: "可使用" is 1, "已使用" is 2 and "已过期" is 3.
            // orderType is passed on as received, or 0 when it is absent.
            bundle.putInt("type", i + 1);
            bundle.putInt("orderType", orderType);
            couponFragment.setArguments(bundle);
            fragments.add(couponFragment);
        }
        titleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView () {
        ImmersionBar.with(this)
                .statusBarView(R.id.status_bar)
                .statusBarDarkFont(true)
                .init();
        fragments = new ArrayList<>();
        mCouponTab = findViewById(R.id.coupon_tab);
        mCouponVp = findViewById(R.id.coupon_vp);
        //构建 title's adapter
        titleAdapter = new PagerTitleAdapter(getSupportFragmentManager(), titles, fragments);
        mCouponTab.setupWithViewPager(mCouponVp);
        mCouponVp.setAdapter(titleAdapter);
    }
}
