/*
 * Generic presenter holding a model and a view. attachMVP fetches the model through getModel,
 * stores the view and then calls onStart, so both are set when onStart runs. detachMVP
 * unsubscribes the Rx work and clears both references.
 */
package com.torvonor.car.base;

import com.torvonor.car.base.utils.RxUtils;

public abstract class BasePresenter<M, V> {

    protected M mIModel;
    protected V mIView;
    protected RxUtils rxUtils = new RxUtils();


    public void attachMVP(V view) {
        this.mIModel = getModel();
        this.mIView = view;
        this.onStart();
    }

    public void detachMVP() {
        rxUtils.unSubscribe();
        this.mIModel = null;
        this.mIView = null;
    }

    protected abstract M getModel();

    public abstract void onStart();

    public void onShow() {

    }


}
