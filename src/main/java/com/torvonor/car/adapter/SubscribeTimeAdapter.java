/*
 * Lists bookable time slots for one day. Each map item is read through BookingPeriodBean for its
 * label, remaining count and hour. A slot is enabled when places remain and, if the day is today,
 * its hour is later than the hour captured by setSelectedDate. Enabled rows forward taps to the
 * item-child click listener using a position stored in the view's tag. The host then calls
 * setSelectedPosition and reads getSelectedTime.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.view.View;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.BookingPeriodBean;
import com.torvonor.car.utils.TimeOnClick;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class SubscribeTimeAdapter extends BaseQuickAdapter<Map<String, Integer>, BaseViewHolder> {

    /**
     * -1 means nothing is selected. convert resets it when the selected slot turns out to be
     * disabled.
     */
    private int selectedPosition = -1;
    private boolean isToday = false;
    /**
     * Hour of day (0 to 23) captured when a today date is set. It is compared with each slot's
     * hour.
     */
    private int times;

    public SubscribeTimeAdapter() {
        super(R.layout.item_subscribe_itme);
    }

    /**
     * Redraws only the new and old rows, so the check mark moves without rebinding the whole list.
     * Repeating the current position does nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldPosition = this.selectedPosition;
        if (oldPosition == selectedPosition) return;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(selectedPosition);
        if (oldPosition >= 0) notifyItemChanged(oldPosition);
    }

    public int getSelectedTime() {
        // Returns -1 when nothing is selected. Otherwise it returns the selected slot's hour from
        // its map.
        if (selectedPosition < 0) return -1;
        return BookingPeriodBean.getTimes(getData().get(selectedPosition));

    }

    /**
     * Only a today date triggers a redraw here. For another date the flag becomes false, but rows
     * are not rebound until the data changes.
     */
    public void setSelectedDate(Date date) {
        isToday = TimeUtils.isToday(date);
        if (isToday) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(new Date(System.currentTimeMillis()));
            times = mCalendar.get(Calendar.HOUR_OF_DAY);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, Integer> item) {

        String timeStr = BookingPeriodBean.getTimeStr(item);
        final int num = BookingPeriodBean.getNum(item);
        // With the time at 14:30, times is 14. A slot with hour 14 is disabled and one with hour
        // 15 is enabled. A count of 0 disables a slot on any day.
        if (num > 0 && (!isToday || BookingPeriodBean.getTimes(item) > times)) {
            helper.setTextColor(R.id.tv_time, Color.parseColor("#ff333333"));
            helper.setTextColor(R.id.tv_num, Color.parseColor("#ff333333"));
            helper.setImageResource(R.id.iv_img, R.mipmap.icon_chek_no);
            addOnClickListener(helper, R.id.ll_layout);
        } else {
            // Dropping the selection when its row is disabled keeps getSelectedTime from returning
            // an unavailable slot. This only happens when that row is bound.
            if (selectedPosition == helper.getPosition()) {
                selectedPosition = -1;
            }
            helper.setTextColor(R.id.tv_time, Color.parseColor("#4d333333"));
            helper.setTextColor(R.id.tv_num, Color.parseColor("#4d333333"));
            helper.setImageResource(R.id.iv_img, R.mipmap.icon_chek_no_yes);
            // Clearing the listener stops a recycled row that was once enabled from still
            // accepting taps.
            helper.getView(R.id.ll_layout).setOnClickListener(null);
        }
        // The checked icon is applied last so it replaces whichever icon the branch above set.
        if (helper.getPosition() == selectedPosition) {
            helper.setImageResource(R.id.iv_img, R.mipmap.icon_chek_yes);
        }
        helper.setText(R.id.tv_time, timeStr);
        helper.setText(R.id.tv_num, String.valueOf(num));
    }

    /**
     * The position is stored in the tag at bind time and parsed back on tap. The reported position
     * is therefore the one from the last bind.
     */
    private void addOnClickListener(BaseViewHolder holder, final int viewId) {
        View view = holder.getView(viewId);
        view.setTag(holder.getPosition());
        view.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Taps are dropped when the host has not registered an item-child click listener.
                if (getOnItemChildClickListener() != null) {
                    int position = Integer.parseInt(v.getTag().toString());
                    getOnItemChildClickListener().onItemChildClick(SubscribeTimeAdapter.this, v, position);
                }
            }
        });
    }


}
