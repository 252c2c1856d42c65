// Stand-in for XPopup 2.x, written for this project: a popup that drops down under its anchor view, shading
// only the screen below it.
package com.lxj.xpopup.impl;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class PartShadowPopupView extends BasePopupView {

    public PartShadowPopupView(Context context) {
        super(context);
    }
}
