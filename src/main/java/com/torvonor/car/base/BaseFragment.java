package com.torvonor.car.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.torvonor.car.base.utils.WeiboDialogUtils;

/**
 * Non-lazy fragment: inflates setLayoutId(), binds the @BindView fields, then mapView, initView
 * and initData run at once.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Context mContext;
    private Dialog mLoadDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(setLayoutId(), container, false);
        ButterKnife.bind(this, mRootView);
        mapView(savedInstanceState);
        initView();
        initData();
        return mRootView;
    }

    protected abstract int setLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Hook for fragments holding a MapView, which needs the saved state before use.
     */
    protected void mapView(Bundle savedInstanceState) {

    }

    /**
     * Reloads the list; the search screen calls it on the current page.
     */
    public void onUpdateData() {

    }

    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void showLoadView() {
        if (!isLoadShowing()) mLoadDialog = WeiboDialogUtils.createLoadingDialog(mContext, "加载中...");
    }

    public void hideLoadView() {
        WeiboDialogUtils.closeDialog(mLoadDialog);
    }

    public boolean isLoadShowing() {
        return mLoadDialog != null && mLoadDialog.isShowing();
    }
}
