/*
 * Package-private fragment contract covering layout binding, view and data setup, starting the
 * business logic, and debounced click handling.
 */
package com.torvonor.car.base;

import android.os.Bundle;
import android.view.View;

interface IBaseViewFragment {

    void setContentView();

    int bindLayout();

    void initView(Bundle savedInstanceState, View rootView);

    void initData(Bundle savedInstanceState);

    void doBusiness();

    void onDebouncingClick(View view);
}
