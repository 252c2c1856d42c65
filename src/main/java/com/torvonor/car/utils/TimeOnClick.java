/*
 * Click listener base that passes a click on to forbidClick only when more than 500 ms have passed
 * since the last one it passed; each instance keeps its own time.
 */
package com.torvonor.car.utils;

import android.view.View;

/**
 * description: 防止快速点击
 */
public abstract class TimeOnClick implements View.OnClickListener {
    private static final long DELAYED_TIME = 500;
    private long lastTime = 0;

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastTime > DELAYED_TIME) {
            lastTime = System.currentTimeMillis();
            forbidClick(v);
        }
    }

    public abstract void forbidClick(View v);
}
