// Stand-in for AndroidPicker's CalendarPicker, written for this project: one shown month; days before
// today are disabled.
package com.github.gzuliyujiang.calendarpicker.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MonthEntity {

    private final Date mDate;
    private final Date mSelectedDate;
    private final FestivalProvider mFestivalProvider;

    public MonthEntity(Date date, Date selectedDate, FestivalProvider festivalProvider) {
        mDate = date;
        mSelectedDate = selectedDate;
        mFestivalProvider = festivalProvider;
    }

    public Date date() {
        return mDate;
    }

    DayEntity day(int value) {
        Date date = DateUtils.specialDayInMonth(mDate, value);
        DayEntity day = new DayEntity();
        day.value = value;
        day.valueStatus = day.descStatus = key(date).compareTo(key(new Date())) < 0 ? 1 : 0;
        day.status = day.valueStatus == 0 && mSelectedDate != null && key(date).equals(key(mSelectedDate)) ? 2 : day.valueStatus;
        day.desc = mFestivalProvider == null ? null : mFestivalProvider.provideText(date);
        return day;
    }

    private static String key(Date date) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
    }
}
