/*
 * Shows one row per date and highlights the selected day. Dates are compared by their "MM月dd日"
 * text, so two dates in the same month and day match whatever their year or time. The selected
 * date is set through setSelectedDate, which caches that text and redraws every row.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;

import java.util.Date;

public class SubscribeAdapter extends BaseQuickAdapter<Date, BaseViewHolder> {

    private Date date;
    private String dateStr;

    public SubscribeAdapter() {
        super(R.layout.item_subscribe);
    }

    public void setSelectedDate(Date date) {
        this.date = date;
        // The cached text is what convert and isSelectedData compare against. Until this runs it
        // is null, so no row is highlighted.
        dateStr = TimeUtils.date2String(date, "MM月dd日");
        notifyDataSetChanged();
    }

    public Date getSelectedDate() {
        return date;
    }

    /**
     * Uses the same month-day comparison, so a date one year apart from the selection also counts
     * as selected.
     */
    public boolean isSelectedData(Date date) {
        return TimeUtils.date2String(date, "MM月dd日").equals(dateStr);
    }

    @Override
    protected void convert(BaseViewHolder helper, Date item) {
        final String date = TimeUtils.date2String(item, "MM月dd日");

        TextView tvTitle = helper.getView(R.id.tv_title);
        TextView tvDate = helper.getView(R.id.tv_date);
        // A selected row gets a 16sp blue title and a blue date. Other rows get a 14sp grey title
        // and date. Both branches set all three properties, so recycled rows reset.
        if (date.equals(dateStr)) {
            tvTitle.setTextSize(16);
            tvTitle.setTextColor(Color.parseColor("#0091FF"));
            tvDate.setTextColor(Color.parseColor("#0091FF"));
        } else {
            tvTitle.setTextSize(14);
            tvTitle.setTextColor(Color.parseColor("#ff666666"));
            tvDate.setTextColor(Color.parseColor("#ff666666"));
        }
        // Today is labelled "今天". Other days show their Chinese weekday name from TimeUtils.
        if (TimeUtils.isToday(item)) tvTitle.setText("今天");
        else tvTitle.setText(TimeUtils.getChineseWeek(item));
        tvDate.setText(date);
    }

}
