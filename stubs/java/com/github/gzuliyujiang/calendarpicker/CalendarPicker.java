// Stand-in for AndroidPicker's CalendarPicker, written for this project from its callers: a dialog listing
// this month and the next months one under another; tapping a day that is not disabled reports it.
package com.github.gzuliyujiang.calendarpicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.gzuliyujiang.calendarpicker.core.ColorScheme;
import com.github.gzuliyujiang.calendarpicker.core.DateUtils;
import com.github.gzuliyujiang.calendarpicker.core.DayView;
import com.github.gzuliyujiang.calendarpicker.core.FestivalProvider;
import com.github.gzuliyujiang.calendarpicker.core.ItemViewProvider;
import com.github.gzuliyujiang.calendarpicker.core.MonthEntity;
import com.github.gzuliyujiang.calendarpicker.core.MonthView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarPicker extends Dialog {

    private int mMonths;
    private ItemViewProvider mItemViewProvider;
    private FestivalProvider mFestivalProvider;
    private ColorScheme mColorScheme = new ColorScheme();
    private Date mSelectedDate;
    private OnSingleDatePickListener mListener;

    public CalendarPicker(Activity activity) {
        super(activity);
    }

    /** Months shown after the current one. */
    public void setRangeDateOnFuture(int months) {
        mMonths = months;
    }

    public void setItemViewProvider(ItemViewProvider provider) {
        mItemViewProvider = provider;
    }

    public void setFestivalProvider(FestivalProvider provider) {
        mFestivalProvider = provider;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        mColorScheme = colorScheme;
    }

    public void setSelectedDate(long timeInMillis) {
        setSelectedDate(new Date(timeInMillis));
    }

    public void setSelectedDate(Date date) {
        mSelectedDate = date;
    }

    public void setOnSingleDatePickListener(OnSingleDatePickListener listener) {
        mListener = listener;
    }

    @Override
    public void show() {
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout week = new LinearLayout(context);
        for (char day : "日一二三四五六".toCharArray()) week.addView(title(new TextView(context), String.valueOf(day)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(week);
        LinearLayout months = new LinearLayout(context);
        months.setOrientation(LinearLayout.VERTICAL);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.specialDayInMonth(new Date(), 1));
        for (int i = 0; i <= mMonths; i++, calendar.add(Calendar.MONTH, 1)) {
            Date month = calendar.getTime();
            TextView title = mItemViewProvider == null ? null : mItemViewProvider.provideTitleView(context);
            MonthView monthView = mItemViewProvider == null ? null : mItemViewProvider.provideMonthView(context);
            if (monthView == null) monthView = new MonthView(context);
            monthView.setValue(new MonthEntity(month, mSelectedDate, mFestivalProvider), mColorScheme);
            for (int j = 0; j < monthView.getChildCount(); j++) {
                monthView.getChildAt(j).setOnClickListener(v -> {
                    dismiss();
                    if (mListener != null) mListener.onSingleDatePicked(DateUtils.specialDayInMonth(month, ((DayView) v).getValue().intValue()));
                });
            }
            months.addView(title(title == null ? new TextView(context) : title, new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(month)));
            months.addView(monthView);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(months);
        root.addView(scroll);
        setContentView(root);
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView title(TextView view, String text) {
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 20, 0, 20);
        return view;
    }
}
