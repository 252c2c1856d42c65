/*
 * Month grid for a calendar picker that greys out days whose weekday is not in a chosen set. Each
 * layout pass reruns initView, which walks the DayView children and maps each day number to a Date
 * in the current month. For days that fail isChoice, it gives the view a changed copy of its
 * entity along with the stored colour scheme. setChoiceWeekly holds the set as a string, and
 * setValue keeps the scheme for later passes.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.blankj.utilcode.util.CloneUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.github.gzuliyujiang.calendarpicker.core.ColorScheme;
import com.github.gzuliyujiang.calendarpicker.core.DateUtils;
import com.github.gzuliyujiang.calendarpicker.core.DayEntity;
import com.github.gzuliyujiang.calendarpicker.core.DayView;
import com.github.gzuliyujiang.calendarpicker.core.MonthEntity;
import com.github.gzuliyujiang.calendarpicker.core.MonthView;

import java.util.Date;

public class MyMonthView extends MonthView {

	/**
	 * Default scheme, used until setValue supplies one.
	 */
	private ColorScheme colorScheme = new ColorScheme();

	public MyMonthView(Context context) {
		super(context);
	}

	public MyMonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyMonthView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyMonthView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.initView();
	}

	protected void initView() {

		if (getValue() == null) {
			return;
		}

		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof DayView) {
				DayView dayView = (DayView) getChildAt(i);
				// Works on a deep copy, so the entity held by the DayView is not altered in place.
				DayEntity dayEntity = CloneUtils.deepClone(dayView.getValue(), DayEntity.class);
				Date dayInThisMonth = DateUtils.specialDayInMonth(getValue().date(), dayEntity.intValue());
				if (!isChoice(dayInThisMonth)) {
					// Days outside the chosen weekdays are shown as disabled
					dayEntity.status(1).valueStatus(1).descStatus(1);
					dayView.setValue(dayEntity, colorScheme);
				}
			}
		}
	}

	@Override
	public void setValue(MonthEntity value, ColorScheme colorScheme) {
		super.setValue(value, colorScheme);
		this.colorScheme = colorScheme;
	}

	private String weekly;

	public void setChoiceWeekly(String choiceWeekly) {
		weekly = choiceWeekly;
	}

	private boolean isChoice(Date date) {

		// A null or empty weekly counts every day as chosen.
		if (TextUtils.isEmpty(weekly)) {
			return true;
		}

		// Drops the first character of the weekday name and looks for the rest anywhere in weekly.
		String chineseWeek = TimeUtils.getChineseWeek(date);
		return weekly.contains(chineseWeek.substring(1));
	}
}
