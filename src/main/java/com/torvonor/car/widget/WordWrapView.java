package com.torvonor.car.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torvonor.car.base.widget.MyFlowLayout;

/**
 * Lays its children out in rows that wrap, with no line limit.
 */
public class WordWrapView extends MyFlowLayout {

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
