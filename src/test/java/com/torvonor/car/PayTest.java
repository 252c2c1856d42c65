/*
 * Exercises payment flows under Robolectric: PayActivity with coupons, H5 pages paying through the
 * `js_android` bridge, WeChat's answer in WXPayEntryActivity, the PayStatusActivity result page
 * and the PayStatusSubscribeActivity booking page. Helpers walk view trees (`find`, `textView`,
 * `clickText`), build the bridge's pay JSON and reach an H5 page's bridge object. Several steps
 * rely on the pay kind and order that MyApplication holds, which `payParam` and `setPayInfo` set
 * and the result screens later read. Tests build each next activity from the intent that the
 * previous one started, so the order of `clearStarted` and `started` calls decides which intent is
 * checked.
 */
package com.torvonor.car;

import backend.Backoffice;
import static com.torvonor.car.AppRun.*;
import static com.torvonor.car.AskDetailTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gzuliyujiang.calendarpicker.core.DayView;
import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torvonor.car.activity.AskDetailNewActivity;
import com.torvonor.car.activity.CaseDetailActivity;
import com.torvonor.car.activity.CouponActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.activity.PayStatusActivity;
import com.torvonor.car.activity.PayStatusSubscribeActivity;
import com.torvonor.car.activity.SitInDetailActivity;
import com.torvonor.car.adapter.SubscribeAdapter;
import com.torvonor.car.utils.AppJsKit;
import com.torvonor.car.widget.MyMonthView;
import com.torvonor.car.wxapi.WXPayEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Issue 9: paying an order, coupons, paying from H5, the results and booking a slot (jobs 41-46). */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /** The seeded user with goods orders that H5 pages made: go1395a unpaid, go1395b paid. */
    private static final String SHOPPER = "13959000001";

    @Rule
    public final TestRule app = freshApp();

    /**
     * Depth-first and pre-order: the root itself is tested first, then each child subtree in
     * order, and the first match is returned, or null.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }

    /** Clicks the view that shows the text, somewhere under root. */
    static boolean clickText(View root, String text) {
        // Children are tried last to first, so a view drawn later, such as a popup list over the
        // page, wins over an earlier one with the same text. The return value is that of
        // performClick.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = ((ViewGroup) root).getChildCount() - 1; i >= 0; i--) if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    /** An H5 page of the shopper, and its js_android bridge as the page sees it. */
    static AppJsKit page(H5Activity[] h5) {
        as(SHOPPER);
        Intent i = new Intent().putExtra("url", "mallOrder").putExtra("param", "");
        // Opened as the shopper's mallOrder page; the page is only a host for its bridge.
        h5[0] = Robolectric.buildActivity(H5Activity.class, i).setup().get();
        // Drops starts made while setting up, so later `started` calls see only the payments'
        // results.
        clearStarted();
        // The bridge is the object the WebView registered under `js_android`, read through its
        // shadow.
        return (AppJsKit) shadowOf(find(h5[0].getWindow().getDecorView(), WebView.class)).getJavascriptInterface("js_android");
    }

    /**
     * Concatenated without escaping, so arguments must hold no quotes. For example,
     * pay("go1395a","ali","pickup","0") gives
     * {"orderId":"go1395a","payType":"ali","orderType":"pickup","reserve":"0"}.
     */
    static String pay(String order, String payType, String orderType, String reserve) {
        return "{\"orderId\":\"" + order + "\",\"payType\":\"" + payType + "\",\"orderType\":\"" + orderType + "\",\"reserve\":\"" + reserve + "\"}";
    }

    /** Job 41: the amount from the order, the welcome coupon applied, paid at 0; a second question is left unpaid by WeChat and Alipay. */
    @Test
    public void payAnOrder() throws Exception {
        String asker = phone();
        PayActivity pay = ask(asker, null);
        // The welcome coupon of ¥5 on the ¥5 question leaves ¥0.00, so the first submit succeeds
        // without a payment channel.
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥0.00"));
        assertNotNull(textView(pay.findViewById(R.id.pay_coupon), "-¥5.0"));
        click(pay, R.id.submit_pay);
        assertEquals("支付成功", text(next(pay, PayStatusActivity.class), R.id.pay_status_title));
        // A paid question offers a refund in its detail.
        assertEquals("申请退款", buttons(detail(pay.getIntent().getStringExtra("order_uuid"))));

        // The welcome coupon was spent on the first question, so the second one costs the full ¥5.
        PayActivity second = ask(asker, null);
        String uuid = second.getIntent().getStringExtra("order_uuid");
        Thread.sleep(1000);
        waitUntil(() -> true);
        assertEquals("¥5", text(second, R.id.pay_amount));
        click(second, R.id.pay_wx);
        // Cleared after choosing WeChat, so only the submit's starts are checked.
        clearStarted();
        click(second, R.id.submit_pay);
        Thread.sleep(1500);
        waitUntil(() -> true);
        // The WeChat submit starts no activity here.
        assertNull(shadowOf(second).getNextStartedActivity());
        click(second, R.id.pay_ali);
        click(second, R.id.submit_pay);
        PayStatusActivity failed = next(second, PayStatusActivity.class);
        assertEquals("支付失败", text(failed, R.id.pay_status_title));
        // After the Alipay failure, the order still offers payment.
        assertEquals("立即支付", buttons(detail(uuid)));
    }

    /**
     * Same walk as `find`, but it matches a TextView's exact text.
     */
    static TextView textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return (TextView) root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The list of a coupon tab, once the tab is shown and loaded. */
    static View tab(CouponActivity coupons, int index) {
        ((TabLayout) coupons.findViewById(R.id.coupon_tab)).getTabAt(index).select();
        waitUntil(() -> true);
        Fragment f = coupons.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getArguments() != null && x.getArguments().getInt("type") == index + 1).findFirst().get();
        return f.getView();
    }

    /** Job 42: the coupon tabs; a usable coupon, or none, goes back to PayActivity. */
    @Test
    public void chooseACoupon() throws Exception {
        String asker = phone();
        PayActivity pay = ask(asker, null);
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥0.00"));
        clearStarted();
        click(pay, R.id.pay_coupon);
        Intent open = started(pay);
        // A question order opens the coupon list with orderType 2.
        assertEquals(2, open.getIntExtra("orderType", 0));
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        View usable = tab(coupons, 0);
        RecyclerView list = usable.findViewById(R.id.coupon_rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        // Row 0 is the "no coupon" row; choosing it finishes the list and the amount goes back to
        // ¥5.00.
        row(list, 0).findViewById(R.id.fl_content).performClick();
        assertTrue(coupons.isFinishing());
        // `returnResult` hands the finished list's result back to PayActivity.
        returnResult(pay, open, coupons);
        assertEquals("¥5.00", text(pay, R.id.pay_amount));

        CouponActivity again = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        RecyclerView list2 = tab(again, 0).findViewById(R.id.coupon_rv);
        waitUntil(() -> list2.getAdapter().getItemCount() == 2);
        // Row 1's submit button applies the coupon again, bringing the amount to ¥0.00.
        row(list2, 1).findViewById(R.id.coupon_submit).performClick();
        returnResult(pay, open, again);
        assertEquals("¥0.00", text(pay, R.id.pay_amount));
        // Tab 2 has no coupons for this user and shows the empty view.
        View expired = tab(again, 2);
        waitUntil(() -> expired.findViewById(R.id.not_data).getVisibility() == View.VISIBLE);
        click(pay, R.id.submit_pay);
        next(pay, PayStatusActivity.class);

        CouponActivity after = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        View used = tab(after, 1);
        // Once paid, the coupon moves to tab 1 (used).
        waitUntil(() -> ((RecyclerView) used.findViewById(R.id.coupon_rv)).getAdapter().getItemCount() == 1);
        View none = tab(after, 0);
        waitUntil(() -> ((RecyclerView) none.findViewById(R.id.coupon_rv)).getAdapter().getItemCount() == 1);
        // The usable tab keeps only its one fixed row and shows the empty view.
        assertEquals(View.VISIBLE, none.findViewById(R.id.not_data).getVisibility());
    }

    /** Drops the applied coupon in CouponActivity's "none" row. */
    static void noCoupon(PayActivity pay) {
        // Waits for the welcome coupon to be applied first, so there is a coupon to drop.
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥0.00"));
        clearStarted();
        click(pay, R.id.pay_coupon);
        Intent open = started(pay);
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        RecyclerView list = tab(coupons, 0).findViewById(R.id.coupon_rv);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).findViewById(R.id.fl_content).performClick();
        returnResult(pay, open, coupons);
    }

    /** Job 43: an H5 page pays through payParam; each pay type is stored, a paid order with reserve goes to the booking page. */
    @Test
    public void payFromAnH5Page() throws Exception {
        // The array lets `page` hand back the activity it built alongside the bridge.
        H5Activity[] h5 = new H5Activity[1];
        AppJsKit js = page(h5);
        // A paid order with reserve "1" goes to the booking page and sets pay kind 5.
        js.payParam(pay("go1395b", "weixin", "common", "1"));
        Intent booking = started(h5[0]);
        assertEquals(PayStatusSubscribeActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("go1395b", booking.getStringExtra("uuid"));
        assertEquals(5, MyApplication.getPayStatusType());

        js.payParam(pay("go1395a", "ali", "pickup", "0"));
        Intent result = started(h5[0]);
        assertEquals("payResult", result.getStringExtra("url"));
        // Spaces are stripped so that the JSON is compared regardless of the spacing it was
        // written with.
        assertEquals("{\"uuid\":\"go1395a\",\"payStatus\":\"0\"}", result.getStringExtra("param").replace(" ", ""));

        js.payParam(pay("go1395a", "ali", "group", "0"));
        // A group order sets pay kind 4 and, with Alipay, leads to a failed result page.
        assertFalse(next(h5[0], PayStatusActivity.class).getIntent().getBooleanExtra("is_success", true));
        assertEquals(4, MyApplication.getPayStatusType());

        js.payParam(pay("go1395a", "weixin", "stationType", "0"));
        Thread.sleep(1000);
        waitUntil(() -> true);
        assertNull(shadowOf(h5[0]).getNextStartedActivity());
        // A stationType order paid by WeChat starts nothing and sets pay kind 6.
        assertEquals(6, MyApplication.getPayStatusType());

        // The last two calls fail before any start, and only their toasts are checked.
        js.payParam(pay("go1395a", "apple", "common", "0"));
        waitToast("当前设备不支持苹果支付, 如需使用苹果支付请更换为苹果设备手机");
        js.payParam(pay("go1395a", "weixin", "other", "0"));
        waitToast("创建订单失败");
    }

    /** Job 44: WeChat's answer to a question paid in PayActivity, after the gateway took the money: success, then the order. */
    @Test
    public void weChatAnswersThePayment() throws Exception {
        PayActivity pay = ask(phone(), null);
        String uuid = pay.getIntent().getStringExtra("order_uuid");
        noCoupon(pay);
        assertEquals("¥5.00", text(pay, R.id.pay_amount));
        click(pay, R.id.pay_wx);
        click(pay, R.id.submit_pay);
        Thread.sleep(1000);
        // The order is marked paid on the server before WeChat's answer arrives, so the success
        // page and the detail both see it paid.
        Backoffice.paidByGateway(SERVER, uuid);
        PayResp resp = new PayResp();
        // errCode 0 is WeChat's success code.
        resp.errCode = 0;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        clearStarted();
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        PayStatusActivity status = next(wx, PayStatusActivity.class);
        assertEquals("支付成功", text(status, R.id.pay_status_title));
        click(status, R.id.return_home);
        // The detail is built from the intent that the result page's button started.
        AskDetailNewActivity d = Robolectric.buildActivity(AskDetailNewActivity.class, started(status)).setup().get();
        waitUntil(() -> "待抢答".equals(state(d)));
    }

    /** WXPayEntryActivity's other answers: H5 result page for pickups, the booking page, failure, and an error that only closes. */
    @Test
    public void weChatAnswersLeadWhereTheCodeSends() {
        // Each row holds the pay kind, the reserve flag, WeChat's errCode, the expected target (an
        // H5 url, a class name, or null for nothing started) and a fragment expected in the param.
        Object[][] cases = {{7, false, 0, "payResult", "\"payStatus\":\"1\""}, {5, true, 0, PayStatusSubscribeActivity.class.getName(), null},
                {7, false, -2, "payResult", "\"payStatus\":\"0\""}, {3, false, -2, PayStatusActivity.class.getName(), null}, {1, false, -1, null, null}};
        for (Object[] c : cases) {
            MyApplication.setPayInfo((int) c[0], "o-" + c[0], (boolean) c[1]);
            PayResp resp = new PayResp();
            resp.errCode = (int) c[2];
            WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
            clearStarted();
            wx.onResp(resp);
            assertTrue(wx.isFinishing());
            Intent next = shadowOf(wx).getNextStartedActivity();
            if (c[3] == null) {
                assertNull(next);
                continue;
            }
            // For H5 the target is the `url` extra; otherwise it is the class name.
            String target = next.getComponent().getClassName().equals(H5Activity.class.getName()) ? next.getStringExtra("url") : next.getComponent().getClassName();
            assertEquals(c[3], target);
            if (c[4] != null) assertTrue(next.getStringExtra("param").replace(" ", "").contains((String) c[4]));
            // A failure page must be told it is not a success.
            if (target.equals(PayStatusActivity.class.getName())) assertFalse(next.getBooleanExtra("is_success", true));
        }
    }

    /** Job 45: the result page's button and Back lead to MainActivity(index 4) and the order's detail for each pay type; a failure goes home. */
    @Test
    public void payResultLeadsToTheOrder() {
        // Each row pairs a pay kind with its detail target, an H5 url or a class name.
        Object[][] cases = {{0, CaseDetailActivity.class.getName()}, {1, AskDetailNewActivity.class.getName()}, {2, SitInDetailActivity.class.getName()},
                {3, "shareTechnicianOrderDetail"}, {4, "groupOrderDetail"}, {5, "mallOrderDetail"}, {6, "station"}};
        for (Object[] c : cases) {
            MyApplication.setPayInfo((int) c[0], "o-" + c[0]);
            PayStatusActivity status = Robolectric.buildActivity(PayStatusActivity.class, new Intent().putExtra("is_success", true)).setup().get();
            clearStarted();
            // Even kinds use the button and odd kinds use Back, so both paths are covered across
            // the seven cases.
            if ((int) c[0] % 2 == 0) click(status, R.id.return_home);
            else status.onBackPressed();
            // The detail is started before MainActivity, and `started` returns starts in that
            // order.
            Intent detail = started(status), home = started(status);
            assertEquals(4, home.getIntExtra("index", 0));
            String target = detail.getComponent().getClassName().equals(H5Activity.class.getName()) ? detail.getStringExtra("url") : detail.getComponent().getClassName();
            assertEquals(c[1], target);
        }
        // Without an `is_success` extra the page shows failure.
        PayStatusActivity failed = Robolectric.buildActivity(PayStatusActivity.class).setup().get();
        assertEquals("支付失败", text(failed, R.id.pay_status_title));
        clearStarted();
        click(failed, R.id.return_home);
        Intent home = started(failed);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The failure path opens MainActivity with no tab index.
        assertFalse(home.hasExtra("index"));
        // Nothing follows the home start on failure.
        assertNull(shadowOf(failed).getNextStartedActivity());
    }

    /** Job 46: after an H5 payment with reserve, the date strip or the calendar, a time slot and a car; the booking is stored. */
    @Test
    public void bookAServiceSlot() throws Exception {
        H5Activity[] h5 = new H5Activity[1];
        page(h5).payParam(pay("go1395b", "weixin", "common", "1"));
        PayStatusSubscribeActivity book = next(h5[0], PayStatusSubscribeActivity.class);
        // The weekday hint appears once the shop's schedule has loaded.
        waitUntil(() -> text(book, R.id.tv_date_hint).startsWith("每周"));
        assertEquals("每周星期一、星期二、星期三、星期四、星期五、星期六", text(book, R.id.tv_date_hint));
        RecyclerView days = book.findViewById(R.id.rlList), slots = book.findViewById(R.id.rv_list_time);
        SubscribeAdapter dayList = (SubscribeAdapter) days.getAdapter();
        List<String> weekly = new ArrayList<>(), shown = new ArrayList<>(); // from today to the end of the sixth month on
        // Expected dates run from today to the last day of the month six months on, skipping
        // Sundays; a run in March ends on 30 September.
        for (LocalDate d = LocalDate.now(); !d.isAfter(YearMonth.now().plusMonths(6).atEndOfMonth()); d = d.plusDays(1))
            if (d.getDayOfWeek() != DayOfWeek.SUNDAY) weekly.add(d.toString());
        // Shown dates are formatted like LocalDate.toString, yyyy-MM-dd, so the two lists compare
        // directly.
        for (Date d : dayList.getData()) shown.add(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d));
        assertEquals(weekly, shown);
        row(days, 1).performClick();
        // Tapping the second row selects its date.
        assertEquals(dayList.getData().get(1), dayList.getSelectedDate());

        click(book, R.id.iv_time_rl);
        MyMonthView month = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyMonthView.class);
        month.layout(0, 0, 700, 700);
        // Finds the first Monday at least seven days ahead; from Wednesday the 10th, +7 gives
        // Wednesday the 17th, then Monday the 22nd.
        Calendar next = day(new Date());
        next.add(Calendar.DAY_OF_MONTH, 7);
        while (next.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) next.add(Calendar.DAY_OF_MONTH, 1);
        int wanted = next.get(Calendar.DAY_OF_MONTH);
        // When that Monday falls in the next month, the view is taken from the parent's child at
        // index 3.
        month = next.get(Calendar.MONTH) == day(new Date()).get(Calendar.MONTH) ? month
                : find(((ViewGroup) month.getParent()).getChildAt(3), MyMonthView.class);
        month.layout(0, 0, 700, 700);
        for (int i = 0; i < month.getChildCount(); i++) {
            DayView v = (DayView) month.getChildAt(i);
            // Clicks the cell whose value is the wanted day of the month.
            if (v.getValue().intValue() == wanted) v.performClick();
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(next.getTime());
        // A date picked in the calendar becomes the date strip's selection.
        assertEquals(date, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(dayList.getSelectedDate()));
        Thread.sleep(800);
        waitUntil(() -> slots.getAdapter().getItemCount() == 7);
        // The expected count for the first slot after booking: one less than now.
        String left = String.valueOf(Integer.parseInt(((TextView) row(slots, 0).findViewById(R.id.tv_num)).getText().toString()) - 1);

        click(book, R.id.tv_submit);
        // Submitting with no slot chosen is refused with a toast; the car check below comes only
        // after a slot is picked.
        waitToast("请选择预约服务时间段");
        row(slots, 0).findViewById(R.id.ll_layout).performClick();
        Thread.sleep(600);
        click(book, R.id.tv_submit);
        waitToast("请选择预约服务车辆");
        Thread.sleep(600);
        click(book, R.id.ll_car);
        // The car list is searched from the content frame, so the popup's row is found.
        assertTrue(clickText(book.findViewById(android.R.id.content), "大众帕萨特  粤B00001"));
        assertEquals("粤B00001", text(book, R.id.tv_car_info));
        Thread.sleep(600);
        clearStarted();
        click(book, R.id.tv_submit);
        Intent order = started(book);
        assertEquals("mallOrderDetail", order.getStringExtra("url"));
        assertEquals("{\"uuid\":\"go1395b\"}", order.getStringExtra("param").replace(" ", ""));
        // A stored booking opens the order's H5 detail and closes the booking page.
        assertTrue(book.isFinishing());

        // Reopened with the same intent, so the same order and shop are shown.
        PayStatusSubscribeActivity again = Robolectric.buildActivity(PayStatusSubscribeActivity.class, book.getIntent()).setup().get();
        RecyclerView slots2 = again.findViewById(R.id.rv_list_time);
        waitUntil(() -> slots2.getAdapter().getItemCount() == 7);
        click(again, R.id.iv_time_rl);
        MyMonthView m2 = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MyMonthView.class);
        m2 = next.get(Calendar.MONTH) == day(new Date()).get(Calendar.MONTH) ? m2 : find(((ViewGroup) m2.getParent()).getChildAt(3), MyMonthView.class);
        for (int i = 0; i < m2.getChildCount(); i++)
            if (((DayView) m2.getChildAt(i)).getValue().intValue() == wanted) m2.getChildAt(i).performClick();
        // Seeing the same day's first slot one lower proves the booking was stored.
        waitUntil(() -> slots2.getAdapter().getItemCount() == 7
                && left.equals(((TextView) row(slots2, 0).findViewById(R.id.tv_num)).getText().toString()));
    }

    /**
     * A Calendar in the default time zone set to `d`, used for day arithmetic.
     */
    static Calendar day(Date d) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c;
    }
}
