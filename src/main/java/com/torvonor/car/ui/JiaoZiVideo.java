/*
 * Video player view that hides the inherited fullscreen button when inflated from XML; the
 * code-only constructor leaves it visible.
 */
package com.torvonor.car.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

public class JiaoZiVideo extends JzvdStd {

    public JiaoZiVideo(Context context) {
        super(context);
    }

    public JiaoZiVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        fullscreenButton.setVisibility(GONE);
    }
}
