/*
 * Fragment base on BaseLazyFragment: initData gets a presenter from initPresenter and attaches
 * this fragment as its view, and onDestroy detaches it after the superclass teardown.
 */
package com.torvonor.car.base;

import android.view.View;

public abstract class BaseMvpFragment<P extends BasePresenter> extends BaseLazyFragment implements IBaseFragment {

    protected P mPresenter;

    /**
     * Paging state for subclasses, starting at page 1 with 10 items per page.
     */
    protected int pageIndex = 1;

    protected int pageSize = 10;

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

}
