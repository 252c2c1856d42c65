// Stand-in for XPopup 2.x, written for this project: screen size in pixels.
package com.lxj.xpopup.util;

import android.content.Context;

public class XPopupUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
