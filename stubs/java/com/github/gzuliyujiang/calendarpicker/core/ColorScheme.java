// Stand-in for AndroidPicker's CalendarPicker, written for this project: colours of the day cells.
package com.github.gzuliyujiang.calendarpicker.core;

public class ColorScheme {

    int daySelectBackgroundColor = 0xFF2196F3;
    int dayInvalidTextColor = 0xFFBBBBBB;
    int dayNormalTextColor = 0xFF333333;

    public ColorScheme daySelectBackgroundColor(int color) {
        daySelectBackgroundColor = color;
        return this;
    }

    public ColorScheme dayInvalidTextColor(int color) {
        dayInvalidTextColor = color;
        return this;
    }
}
