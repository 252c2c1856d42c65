/*
 * Base for presenter-backed screens: onCreate builds the presenter from initPresenter and attaches
 * this view before BaseActivity sets the layout, then runs initMVPView and initMVPData after
 * initView and initData. It also owns one AMap client for one-shot location, built on the first
 * startLocation and destroyed with the activity; only good fixes reach locationChanged.
 */
package com.torvonor.car.base;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

/**
 * Creates and attaches the presenter from initPresenter() before the layout is set, then runs
 * initView, initData, initMVPView and initMVPData; the presenter is detached in onDestroy.
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements IBaseView {

    protected P mPresenter;
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Attached before super.onCreate, so initView and initData may already use the presenter;
        // a null from initPresenter skips both attach and detach.
        mPresenter = (P) initPresenter();
        if (mPresenter != null) mPresenter.attachMVP(this);
        super.onCreate(savedInstanceState);
        initMVPView();
        initMVPData();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    protected abstract void initMVPView();

    protected abstract void initMVPData();

    protected void showDialogLoading() {
        showLoadView();
    }

    protected void dismissLoading() {
        hideLoadView();
    }

    /**
     * One high-accuracy AMap fix, delivered to locationChanged when it succeeds.
     */
    protected void startLocation() {
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        try {
            // Built once and reused, so repeated calls restart the same one-shot client; its
            // constructor can throw, which is caught and only printed.
            if (mLocationClient == null) {
                mLocationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setOnceLocation(true);
                mLocationClient.setLocationOption(option);
                mLocationClient.setLocationListener(location -> {
                    // Null results and any non-zero error code are dropped, so subclasses only see
                    // usable coordinates.
                    if (location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS) locationChanged(location);
                });
            }
            mLocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void stopLocation() {
        if (mLocationClient != null) mLocationClient.stopLocation();
    }

    protected void locationChanged(AMapLocation aMapLocation) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) mLocationClient.onDestroy();
        if (mPresenter != null) mPresenter.detachMVP();
    }
}
