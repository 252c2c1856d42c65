// Stand-in for AndroidPicker's CalendarPicker, written for this project: told the picked day.
package com.github.gzuliyujiang.calendarpicker;

import java.util.Date;

public interface OnSingleDatePickListener {
    void onSingleDatePicked(Date date);
}
