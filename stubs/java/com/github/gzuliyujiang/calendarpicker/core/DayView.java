// Stand-in for AndroidPicker's CalendarPicker, written for this project: draws a day number with its
// small text; disabled days cannot be clicked.
package com.github.gzuliyujiang.calendarpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class DayView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DayEntity mValue;
    private ColorScheme mColorScheme;

    public DayView(Context context) {
        super(context);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public DayEntity getValue() {
        return mValue;
    }

    public void setValue(DayEntity value, ColorScheme colorScheme) {
        mValue = value;
        mColorScheme = colorScheme;
        setEnabled(value.status != 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f, y = getHeight() / 2f, dp = getResources().getDisplayMetrics().density;
        if (mValue.status == 2) {
            mPaint.setColor(mColorScheme.daySelectBackgroundColor);
            canvas.drawCircle(x, y, Math.min(x, y), mPaint);
        }
        mPaint.setTextSize(15 * dp);
        mPaint.setColor(color(mValue.valueStatus));
        canvas.drawText(String.valueOf(mValue.value), x, y, mPaint);
        if (mValue.desc != null) {
            mPaint.setTextSize(10 * dp);
            mPaint.setColor(color(mValue.descStatus));
            canvas.drawText(mValue.desc, x, y + 13 * dp, mPaint);
        }
    }

    private int color(int status) {
        return status == 1 ? mColorScheme.dayInvalidTextColor : mValue.status == 2 ? Color.WHITE : mColorScheme.dayNormalTextColor;
    }
}
