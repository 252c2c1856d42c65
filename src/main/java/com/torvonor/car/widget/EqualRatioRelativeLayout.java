package com.torvonor.car.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvonor.car.R;

/**
 * Keeps its height as a fixed multiple of its width, set by the heightRation attribute of
 * equalRatioRelativeLayout.
 */
public class EqualRatioRelativeLayout extends RelativeLayout {
    private float heightRation = 1;

    public EqualRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, -1);
    }

    public EqualRatioRelativeLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.equalRatioRelativeLayout, defStyleAttr, 0);
            this.heightRation = typedArray.getFloat(R.styleable.equalRatioRelativeLayout_heightRation, 1.0f);
            typedArray.recycle();
        }
    }

    // Height is forced to the measured width multiplied by heightRation.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The factor applies to the width spec size, so width 400 with ratio 0.5 gives height 200,
        // truncated.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int) (View.MeasureSpec.getSize(widthMeasureSpec) * this.heightRation), View.MeasureSpec.EXACTLY));
    }
}
