/*
 * Clips all that the ImageView draws in onDraw to an 8dp round-cornered rectangle. Each draw
 * rebuilds one Path from the current width and height, then clips the canvas before the parent
 * draws.
 */
package com.torvonor.car.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * ImageView whose picture is clipped to a rectangle with rounded corners.
 */
public class RoundedRectangleImageView extends ImageView {

    private final Path mPath = new Path();
    private final float mRadius = ConvertUtils.dp2px(8);

    public RoundedRectangleImageView(Context context) {
        this(context, null);
    }

    public RoundedRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // addRoundRect appends a contour. Without this reset the path would keep the outline from
        // every earlier size.
        mPath.reset();
        mPath.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
