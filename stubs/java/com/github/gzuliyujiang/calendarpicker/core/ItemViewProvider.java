// Stand-in for AndroidPicker's CalendarPicker, written for this project: supplies the month views and
// month titles (null means the default one).
package com.github.gzuliyujiang.calendarpicker.core;

import android.content.Context;
import android.widget.TextView;

public interface ItemViewProvider {
    MonthView provideMonthView(Context context);

    TextView provideTitleView(Context context);
}
