// Stand-in for AndroidPicker's CalendarPicker, written for this project: one day cell. Each status is
// 0 normal or 1 disabled; status 2 marks the selected day. Plain fields, so Gson can copy it.
package com.github.gzuliyujiang.calendarpicker.core;

public class DayEntity {

    int value;
    int status;
    int valueStatus;
    int descStatus;
    String desc;

    public int intValue() {
        return value;
    }

    public DayEntity status(int status) {
        this.status = status;
        return this;
    }

    public DayEntity valueStatus(int valueStatus) {
        this.valueStatus = valueStatus;
        return this;
    }

    public DayEntity descStatus(int descStatus) {
        this.descStatus = descStatus;
        return this;
    }
}
