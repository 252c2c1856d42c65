/*
 * Callback that hands a popup's clicked view back to its owner.
 */
package com.torvonor.car.listenter;

import android.view.View;

/**
 * 功能：popup 接口
 */
public interface IPopClick {

    void callBack(View view);
}
