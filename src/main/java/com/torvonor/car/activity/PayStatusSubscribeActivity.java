/*
 * Drives the service-booking screen shown after a payment. initData fetches the order detail,
 * whose weekly string lists the bookable weekdays, and the user's car list. Once the order detail
 * arrives, the code builds every matching date from today through six more months and selects the
 * first one. Each newly selected date fetches that day's time periods into timeAdapter. Submitting
 * needs the order detail plus a date, a time and a car, and on success this screen closes and
 * opens H5Activity on the order detail page.
 */
package com.torvonor.car.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.gzuliyujiang.calendarpicker.CalendarPicker;
import com.github.gzuliyujiang.calendarpicker.OnSingleDatePickListener;
import com.github.gzuliyujiang.calendarpicker.core.ColorScheme;
import com.github.gzuliyujiang.calendarpicker.core.DateUtils;
import com.github.gzuliyujiang.calendarpicker.core.FestivalProvider;
import com.github.gzuliyujiang.calendarpicker.core.ItemViewProvider;
import com.github.gzuliyujiang.calendarpicker.core.MonthView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.SubscribeAdapter;
import com.torvonor.car.adapter.SubscribeTimeAdapter;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.event.HomeTagEvent;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;
import com.torvonor.car.widget.MyMonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@XmlLayoutResId(contentId = R.layout.activity_pay_status_subscribe)
public class PayStatusSubscribeActivity extends BaseActivity {

    private TextView tvCarInfo, tvDateHint;
    private SubscribeAdapter subscribeAdapter;
    private SubscribeTimeAdapter timeAdapter;
    private RecyclerView rlList;
    /**
     * Stays null until the first successful car-list reply arrives; the car row's click handler
     * treats null as not loaded and an empty list as no cars.
     */
    private List<CarListBean.DataBean> carList;
    /**
     * Popup labels built in the same order as carList, so a popup position also indexes carList.
     */
    private String[] carStrs;
    /**
     * weekly is the comma-separated weekday text from the order detail; isChoice and MyMonthView
     * both read it, so it must be set before either runs.
     */
    private String uuid, carUuid, weekly;
    /**
     * Number of months after the current one that the date list and the calendar picker cover.
     */
    private final int offsetMonth = 6;
    private CalendarPicker picker;
    /**
     * Set only when the order detail loads; until then submit and the calendar picker just show a
     * toast, because weekly is still unset.
     */
    private boolean isOrderInfo = false;

    @Override
    protected void initView() {
        tvCarInfo = findViewById(R.id.tv_car_info);
        tvDateHint = findViewById(R.id.tv_date_hint);
        rlList = findViewById(R.id.rlList);
        subscribeAdapter = new SubscribeAdapter();
        rlList.setAdapter(subscribeAdapter);
        subscribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // setSelectedDate ignores a tap on the date that is already selected, so no
                // duplicate period request is sent.
                setSelectedDate(subscribeAdapter.getItem(position));
            }
        });

        RecyclerView rvListTime = findViewById(R.id.rv_list_time);

        timeAdapter = new SubscribeTimeAdapter();
        rvListTime.setAdapter(timeAdapter);
        timeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                timeAdapter.setSelectedPosition(position);
            }
        });

        findViewById(R.id.tv_to_order).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // The order page receives the order uuid as a JSON parameter string.
                Map<String, Object> param = new HashMap<>();
                param.put("uuid", uuid);
                String jsonParam = BasicUtils.mapToJsonParam(param);
                toH5Activity("mallOrderDetail", jsonParam);
            }
        });

        findViewById(R.id.tv_to_home).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // All three tag levels are set to 0 before the event is posted, then MainActivity
                // is started; this activity is not finished here.
                HomeTagEvent homeTagEvent = new HomeTagEvent();
                homeTagEvent.setTag(0);
                homeTagEvent.setSubSubTag(0);
                homeTagEvent.setSubTag(0);
                EventBus.getDefault().post(homeTagEvent);
                startActivity(new Intent(PayStatusSubscribeActivity.this, MainActivity.class));
            }
        });

        findViewById(R.id.tv_submit).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                if (!isOrderInfo) {
                    ToastUtils.showShort("获取预约数据失败，请前往订单详情预约");
                    return;
                }

                updateReserve();
            }
        });

        findViewById(R.id.iv_time_rl).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                if (!isOrderInfo) {
                    ToastUtils.showShort("获取预约数据失败，请前往订单详情预约");
                    return;
                }

                showTimePickerPopup();
            }
        });

        // Three states: not loaded shows the loading view and fetches, so getCarList reports its
        // errors; an empty list sends the user to the car-list page; otherwise the picker opens.
        findViewById(R.id.ll_car).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                if (carList == null) {
                    showLoadView();
                    getCarList();
                } else if (carList.size() == 0) {
                    ToastUtils.showShort("您还没有车辆，请先添加车辆");
                    toH5Activity("myCarList", null);
                } else {
                    showCarListPopup();
                }
            }
        });
    }

    @Override
    protected void initData() {
        uuid = getIntent().getStringExtra("uuid");
        // Both requests run at the same time and do not depend on each other; the date list waits
        // only for the order detail.
        getOrderGoodsDetail(uuid);
        getCarList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getCarList();
    }

    private void getBookingPeriod(Date date) {
        // The day is sent as a yyyy-MM-dd string, so the time of day held in the Date is ignored.
        String day = TimeUtils.date2String(date, "yyyy-MM-dd");
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getBookingPeriod(MyApplication.getUserToken(), uuid, day)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    // An answer for a day that is no longer selected is dropped
                    if (!subscribeAdapter.isSelectedData(date)) return;
                    if (bean.isSuccess()) {
                        // The fetched periods replace the previous day's periods in the time list.
                        timeAdapter.replaceData(bean.getData().getGoodsSubscribeReqList());
                    } else {
                        ToastUtils.showShort(bean.getMsg());
                    }
                }, throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                });
    }

    private void updateReserve() {
        // Checked in order (date, then time, then car), so only the first missing choice is
        // reported; a negative selected time means none is picked.
        if (subscribeAdapter.getSelectedDate() == null) {
            ToastUtils.showShort("请选择预约服务日期");
        } else if (timeAdapter.getSelectedTime() < 0) {
            ToastUtils.showShort("请选择预约服务时间段");
        } else if (TextUtils.isEmpty(carUuid)) {
            ToastUtils.showShort("请选择预约服务车辆");
        } else {
            Map<String, String> params = new HashMap<>();
            // The selected time value is sent as its decimal string and the date as yyyy-MM-dd.
            params.put("reservePartType", String.valueOf(timeAdapter.getSelectedTime()));
            params.put("reserveServiceDate", TimeUtils.date2String(subscribeAdapter.getSelectedDate(), "yyyy-MM-dd"));
            params.put("uuid", uuid);
            params.put("reserveVehicleUuid", carUuid);
            showLoadView();
            RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                    .updateReserve(MyApplication.getUserToken(), params)
                    .compose(RxHelper.rxSchedulerHelper())
                    .subscribe(bean -> {
                        hideLoadView();
                        // A successful booking replaces this screen with the order detail page,
                        // the same target as the order button.
                        if (bean.isSuccess()) {
                            Map<String, Object> param = new HashMap<>();
                            param.put("uuid", uuid);
                            toH5Activity("mallOrderDetail", BasicUtils.mapToJsonParam(param));
                        } else {
                            ToastUtils.showShort(bean.getMsg());
                        }
                    }, throwable -> {
                        hideLoadView();
                        ToastUtils.showShort(throwable.getMessage());
                    });
        }
    }

    private void getOrderGoodsDetail(String uuid) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getOrderGoodsDetail(MyApplication.getUserToken(), uuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        // On failure, or on an error that is only logged, isOrderInfo stays false
                        // and the date list stays empty.
                        isOrderInfo = true;
                        weekly = bean.getData().getWeekly();
                        // Turns the comma-separated weekday list into the hint text, with the
                        // commas replaced by a Chinese enumeration mark.
                        tvDateHint.setText("每周" + weekly.replaceAll(",", "、"));
                        initListData();
                    }
                }, throwable -> {
                    Log.d("hui----", throwable.getMessage());
                });
    }

    private void initListData() {
        List<Date> list = new ArrayList<>();

        // Dates keep the current time of day, which is why the picker listener compares dates as
        // yyyy-MM-dd strings.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        int startMonth = calendar.get(Calendar.MONTH);
        int endMonth = startMonth + offsetMonth;

        // i only counts the months; calendar.add moves the real date, so a range that crosses a
        // year boundary works. For example, a start in November (10) runs to 16 and ends in May of
        // the next year, seven months in all.
        for (int i = startMonth; i <= endMonth; i++) {
            if (i > startMonth) {
                // Moves to day 1 before stepping the month, so the step starts from a day that
                // every month has.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.add(Calendar.MONTH, 1);
            }
            int lastDay = DateUtils.maxDaysOfMonth(calendar.getTime());
            // The first month starts at today's day of the month. For example, on the 20th of a
            // 31-day month, days 20 to 31 are tested and later months start at 1.
            int firstDay = (i == startMonth) ? calendar.get(Calendar.DAY_OF_MONTH) : 1;
            for (int j = firstDay; j <= lastDay; j++) {
                calendar.set(Calendar.DAY_OF_MONTH, j);
                if (isChoice(calendar.getTime())) {
                    list.add(calendar.getTime());
                }
            }
        }

        if (list.size() > 0) {
            // The first bookable date is selected, which also fetches its periods, before the list
            // is filled.
            setSelectedDate(list.get(0));
        }

        subscribeAdapter.replaceData(list);
    }

    private void setSelectedDate(Date date) {
        // Reselecting the current date does nothing, so no period request is repeated.
        if (subscribeAdapter.isSelectedData(date)) {
            return;
        }

        // Both adapters are told the date before the fetch starts; getBookingPeriod drops any
        // reply for a date that is no longer selected.
        subscribeAdapter.setSelectedDate(date);
        timeAdapter.setSelectedDate(date);

        getBookingPeriod(date);
    }

    private boolean isChoice(Date d) {
        // Drops the first character of the Chinese weekday name and checks whether the rest
        // appears anywhere in weekly.
        String week = TimeUtils.getChineseWeek(d).substring(1);
        return weekly.contains(week);
    }

    private void showTimePickerPopup() {
        // The picker is built once and reused; its month views read weekly when they are created.
        if (picker == null) {
            picker = new CalendarPicker(this);
            picker.setRangeDateOnFuture(offsetMonth);
            picker.setItemViewProvider(new ItemViewProvider() {
                @Override
                public MonthView provideMonthView(Context context) {
                    MyMonthView monthView = new MyMonthView(context);
                    monthView.setChoiceWeekly(weekly);
                    return monthView;
                }

                @Override
                public TextView provideTitleView(Context context) {
                    // Returning null gives the picker no title view from this provider.
                    return null;
                }
            });
            picker.setFestivalProvider(new FestivalProvider() {
                @Override
                public String provideText(Date date) {
                    // Only today gets a label; other days return null and show no text.
                    return TimeUtils.isToday(date) ? "今天" : null;
                }
            });
            picker.setColorScheme(new ColorScheme()
                    .daySelectBackgroundColor(Color.parseColor("#ff0091ff"))
                    .dayInvalidTextColor(Color.parseColor("#4d333333")));
            // This starting selection is replaced at each show by the adapter's selected date.
            picker.setSelectedDate(System.currentTimeMillis());
            picker.setOnSingleDatePickListener(new OnSingleDatePickListener() {
                @Override
                public void onSingleDatePicked(Date date) {
                    setSelectedDate(date);

                    // Scrolls the date list to the picked day if it is in the list; a picked date
                    // outside the list is still selected but causes no scroll.
                    for (int i = 0; i < subscribeAdapter.getData().size(); i++) {
                        String first = TimeUtils.date2String(subscribeAdapter.getData().get(i), "yyyy-MM-dd");
                        String second = TimeUtils.date2String(date, "yyyy-MM-dd");
                        if (first.equals(second)) {
                            rlList.smoothScrollToPosition(i);
                            break;
                        }
                    }
                }
            });
        }

        // Keeps the picker in step with a date chosen in the list since the last time it was
        // shown.
        picker.setSelectedDate(subscribeAdapter.getSelectedDate());
        picker.show();
    }

    private void getCarList() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCarList(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        // carStrs is rebuilt only when the list has items, and an empty or null
                        // reply leaves it unchanged.
                        carList = bean.getData();
                        if (carList != null && carList.size() != 0) {
                            carStrs = new String[carList.size()];
                            for (int i = 0; i < carList.size(); i++) {
                                CarListBean.DataBean data = carList.get(i);
                                carStrs[i] = data.getVehicleBrandName() + data.getVehicleModelName() + "  " + data.getPlateNumber();
                            }
                        }
                    } else if (isLoadShowing()) {
                        ToastUtils.showShort(bean.getMsg());
                    }

                    hideLoadView();
                }, throwable -> {
                    if (isLoadShowing()) {
                        ToastUtils.showShort(throwable.getMessage());
                    }

                    hideLoadView();
                });
    }

    private void toH5Activity(String url, String param) {
        // Any open H5Activity is finished first so only one stays on the stack. A null param is
        // sent as an empty string, and this screen closes after the start.
        ActivityUtils.finishActivity(H5Activity.class);
        Intent intent = new Intent(this, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showCarListPopup() {
        new XPopup.Builder(this)
                .asBottomList("选择车辆", carStrs, new OnSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // position indexes carList because carStrs was built in the same order;
                        // only the plate is shown, and the uuid is what updateReserve sends.
                        CarListBean.DataBean data = carList.get(position);
                        tvCarInfo.setText(data.getPlateNumber());
                        carUuid = data.getUuid();
                    }
                })
                .show();
    }
}
