// Stand-in for AndroidPicker's CalendarPicker, written for this project: lays out one DayView per day of
// the month in a seven-column grid starting on Sunday.
package com.github.gzuliyujiang.calendarpicker.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.Calendar;

public class MonthView extends ViewGroup {

    private MonthEntity mValue;
    private int mOffset;

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MonthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MonthEntity getValue() {
        return mValue;
    }

    public void setValue(MonthEntity value, ColorScheme colorScheme) {
        mValue = value;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.specialDayInMonth(value.date(), 1));
        mOffset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        removeAllViews();
        for (int day = 1; day <= DateUtils.maxDaysOfMonth(value.date()); day++) {
            DayView view = new DayView(getContext());
            view.setValue(value.day(day), colorScheme);
            addView(view);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec), cell = width / 7, count = getChildCount();
        measureChildren(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, count == 0 ? 0 : (mOffset + count + 6) / 7 * cell);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = getWidth() / 7;
        for (int i = 0; i < getChildCount(); i++) {
            int p = mOffset + i;
            getChildAt(i).layout(p % 7 * cell, p / 7 * cell, (p % 7 + 1) * cell, (p / 7 + 1) * cell);
        }
    }
}
