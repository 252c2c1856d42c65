/*
 * Base for fragments that defer loading until shown: onCreateView inflates and binds the view, and
 * onViewCreated, setUserVisibleHint and onHiddenChanged each re-check visibility. Once the view
 * exists, the page is current and not hidden, initData runs once; every visible check also
 * reapplies the status bar and calls onVisible. Destroying the view resets the loaded flag, so a
 * rebuilt view loads again.
 */
package com.torvonor.car.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.base.utils.WeiboDialogUtils;

import java.util.Map;

/**
 * Lazy fragment: initView runs when the view is made, initData the first time the view is shown
 * (not hidden by a transaction and the current ViewPager page), and initImmersionBar and onVisible
 * each time it is shown.
 */
public abstract class BaseLazyFragment extends Fragment {

    protected View mRootView;
    protected Activity mActivity;
    protected boolean mIsVisible;
    /**
     * True once initData has run for the current view; cleared in onDestroyView.
     */
    private boolean mIsLoaded;
    private Dialog mLoadDialog;
    private OnUpdateData mOnUpdateData;

    /**
     * Passes counts (e.g. "count") from a child page up to its host.
     */
    public interface OnUpdateData {
        void onUpdateData(Map map);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutId(), container, false);
        ButterKnife.bind(this, mRootView);
        initView(mRootView, savedInstanceState);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Covers a page that was already current before its view existed, since the earlier hint
        // check found no view.
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    /**
     * A new view (a ViewPager page made again) loads its data again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mIsLoaded = false;
        mIsVisible = false;
    }

    private void checkVisible() {
        // All three must hold: a page the ViewPager built offscreen has a view but a false hint,
        // so nothing loads until the user swipes to it.
        mIsVisible = getView() != null && getUserVisibleHint() && !isHidden();
        if (!mIsVisible) return;
        if (!mIsLoaded) {
            mIsLoaded = true;
            initData();
        }
        // Runs on every visible check, not only the first, so returning to this page restores its
        // status bar font.
        initImmersionBar();
        onVisible();
    }

    protected abstract int setLayoutId();

    /**
     * Subclasses override either form; the default drops the saved state and calls the
     * one-argument form.
     */
    protected void initView(View view, Bundle savedInstanceState) {
        initView(view);
    }

    protected void initView(View view) {

    }

    protected void initData() {

    }

    protected void onVisible() {

    }

    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).init();
    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void setOnUpdateData(OnUpdateData onUpdateData) {
        mOnUpdateData = onUpdateData;
    }

    public OnUpdateData getOnUpdateData() {
        return mOnUpdateData;
    }

    public void showLoadView() {
        if (!isLoadShowing()) mLoadDialog = WeiboDialogUtils.createLoadingDialog(mActivity, "加载中...");
    }

    public void hideLoadView() {
        WeiboDialogUtils.closeDialog(mLoadDialog);
    }

    public boolean isLoadShowing() {
        return mLoadDialog != null && mLoadDialog.isShowing();
    }
}
