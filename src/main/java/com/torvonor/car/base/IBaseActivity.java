/*
 * View contract for activities that adds navigation, loading-indicator and failure-message
 * callbacks.
 */
package com.torvonor.car.base;

public interface IBaseActivity extends IBaseView {

    void startActivity();

    void showLoadView();

    void hideLoadView();

    void failed(String msg);
}
