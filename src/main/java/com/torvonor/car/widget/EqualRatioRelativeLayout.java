package com.torvonor.car.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.torvonor.car.R;

/**
 * Keeps its height as a fixed multiple of its width, set by the first attribute of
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

    public EqualRatioRelativeLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (attributeSet != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.equalRatioRelativeLayout, i, 0);
            this.heightRation = typedArray.getFloat(0, 1.0f);
            typedArray.recycle();
        }
    }

    // Height is forced to the measured width multiplied by heightRation.
    @Override
    protected void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
        // 1073741824 is MeasureSpec.EXACTLY. The factor applies to the width spec size, so width
        // 400 with ratio 0.5 gives height 200, truncated.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec((int) (((float) View.MeasureSpec.getSize(i)) * this.heightRation), 1073741824));
    }
}
