/*
 * Presenter wiring like BaseMvpFragment but on BaseFragment, with 50 items per page. Each onResume
 * also calls the presenter's onShow.
 */
package com.torvonor.car.base;

import android.view.View;

public abstract class BaseMvpFragmentNoLazy<P extends BasePresenter> extends BaseFragment implements IBaseFragment {

    protected P mPresenter;

    protected int pageIndex = 1;

    protected int pageSize = 50;

    @Override
    protected void initData() {
        mPresenter = (P) initPresenter();
        if (mPresenter != null) {
            mPresenter.attachMVP(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachMVP();
        }
    }

    @Override
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /**
     * Runs after super.onResume; if initPresenter returned null, the onShow call is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.onShow();
        }
    }
}
