// Stand-in for AndroidPicker's CalendarPicker, written for this project: the small text under a day, or null.
package com.github.gzuliyujiang.calendarpicker.core;

import java.util.Date;

public interface FestivalProvider {
    String provideText(Date date);
}
