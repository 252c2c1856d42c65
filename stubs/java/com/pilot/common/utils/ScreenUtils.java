// Stand-in for com.pilot.common's ScreenUtils, written for this project: the screen width in pixels.
package com.pilot.common.utils;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
