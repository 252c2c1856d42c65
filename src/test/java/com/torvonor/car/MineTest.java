/*
 * Drives the Mine tab of a logged-in or logged-out MainActivity under Robolectric and checks what
 * it shows, the popups it raises and the screens its taps start. The `mine` helper logs in, clears
 * earlier starts and switches to the tab; `mineView` finds the tab's view and `popup` finds
 * overlays on the content frame. The `started` helper pulls started intents one by one, so each
 * test asserts its pages in click order. State shared across steps lives in SPUtils keys such as
 * `vip_tip` and `vip_stop_tip`, and in the recorded-start queue of the activity's shadow.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.torvonor.car.activity.AboutActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.fragment.MineFragment;
import com.torvonor.car.widget.VipPopupView;
import com.torvonor.car.widget.VipStopTimePopupView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The Mine tab: jobs 48 to 54. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Rule
    public final TestRule app = freshApp();

    /** Logs in and opens the Mine tab from the bottom bar. */
    private static MainActivity mine(String phone) {
        MainActivity main = login(phone);
        pause(); // the hidden tab's own start-up query answers before the user opens it
        // Clearing here leaves only starts caused by the test's own later taps for `started` to
        // find.
        shadowOf(main).clearNextStartedActivities();
        RadioGroup bar = main.findViewById(R.id.main_btn_group);
        // Child 4 of the bottom bar is the tab this class drives; the other tests tap child 0 to
        // leave it and child 4 to come back.
        bar.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static View mineView(MainActivity main) {
        // Takes the first MineFragment among the activity's fragments and returns its view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MineFragment) return f.getView();
        throw new AssertionError("no Mine tab");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The popup of the given type over the main screen, or null. */
    private static <P extends View> P popup(MainActivity main, Class<P> type) {
        ViewGroup content = main.findViewById(android.R.id.content);
        // Only direct children of the content frame are checked, so a popup must be added straight
        // onto it to be found.
        for (int i = 0; i < content.getChildCount(); i++) if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        return null;
    }

    private static Intent started(MainActivity main) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
        // removes each intent it returns, so each call to `started` consumes exactly one start.
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertH5(Intent intent, String url, String param) {
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
        // The url doubles as the failure message, so a wrong param names the menu entry that
        // failed.
        assertEquals(url, param, intent.getStringExtra("param"));
    }

    /** Job 48: the card holder sees the membership card from the replacement; the card and avatar open their pages; pulling reloads. */
    @Test
    public void profileShowsTheMembershipCardAndPullRefreshes() throws Exception {
        MainActivity main = mine("13800000001");
        View mine = mineView(main);
        // The card block appears only after the profile query answers, so the test waits rather
        // than asserting at once.
        waitUntil(() -> mine.findViewById(R.id.ll_vip).getVisibility() == View.VISIBLE);
        assertEquals("测试车主", text(mine, R.id.tv_vip_name));
        assertEquals("剩余备胎值：200", text(mine, R.id.tv_vip_num));
        assertTrue(text(mine, R.id.tv_vip_time).startsWith("有效期至：20"));
        assertEquals(View.GONE, mine.findViewById(R.id.ll_my_card).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.name_layout).getVisibility());
        assertNull("30 days left: no prompt", popup(main, VipStopTimePopupView.class));

        mine.findViewById(R.id.iv_vip).performClick();
        assertH5(started(main), "carUser", "{\"hasCard\":1,\"userCardUuid\":\"vip0001\"}");
        mine.findViewById(R.id.rl_user_header_root).performClick();
        assertH5(started(main), "account", "");

        SwipeRefreshLayout refresh = mine.findViewById(R.id.sw_refresh);
        // setRefreshing(true) alone does not notify the listener, so the private `mListener` is
        // read by reflection and called to act like a real pull.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((TextView) mine.findViewById(R.id.tv_vip_num)).setText("");
        // Setting the spinner on first lets the wait below prove that the reload turned it back
        // off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The count text was blanked before the refresh, so seeing it again shows that the reload
        // rewrote it.
        waitUntil(() -> !refresh.isRefreshing() && text(mine, R.id.tv_vip_num).equals("剩余备胎值：200"));
    }

    /** Job 48: without a login Mine offers 登录, which opens LoginActivity. */
    @Test
    public void loggedOutMineOffersLogin() {
        // The `index` extra opens the Mine tab directly, with no login done first.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 4)).setup().get();
        View mine = mineView(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_login).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.name_layout).getVisibility());
        // Drains every start made during the pause; an implicit intent has a null component and is
        // compared as null.
        pause();
        for (Intent early; (early = shadowOf(main).getNextStartedActivity()) != null; )
            assertNotEquals("no forced logout", LoginActivity.class.getName(), early.getComponent() == null ? null : early.getComponent().getClassName());
        mine.findViewById(R.id.tv_appoint_btn).performClick();
        Intent login = started(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A login opened by the button carries no FLAG_ACTIVITY_CLEAR_TASK bit, so it can be told
        // apart from a forced logout.
        assertEquals("the button's own start, not a forced logout", 0, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Job 49: without a card the prompt shows on Mine only; its button records the interest and opens H5 carUser. */
    @Test
    public void noCardPromptLeadsToTheCardPage() {
        MainActivity main = login("13910000020");
        pause();
        // The no-card prompt is tied to the Mine tab, so it must be absent while Home is showing.
        assertNull("not while Home shows", popup(main, VipPopupView.class));
        shadowOf(main).clearNextStartedActivities();
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(4).performClick();
        waitUntil(() -> popup(main, VipPopupView.class) != null);
        View mine = mineView(main);
        assertEquals("用户13910000020", text(mine, R.id.tv_appoint_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_my_card).getVisibility());
        VipPopupView prompt = popup(main, VipPopupView.class);
        prompt.findViewById(R.id.iv_btn).performClick();
        assertH5(started(main), "carUser", "");
        // Tapping the prompt's button also dismisses it.
        assertNull(popup(main, VipPopupView.class));

        mine.findViewById(R.id.ll_my_card).performClick();
        assertH5(started(main), "carUser", "");
    }

    /** Job 49's rule: 不再提示 snoozes each prompt for 7 days; closing without it lets the prompt come back. */
    @Test
    public void promptsComeBackUnlessSnoozedForSevenDays() {
        MainActivity main = mine("13910000021");
        RadioGroup bar = main.findViewById(R.id.main_btn_group);
        waitUntil(() -> popup(main, VipPopupView.class) != null);
        popup(main, VipPopupView.class).findViewById(R.id.iv_clear).performClick();
        // Closing without ticking `ll_tip` stores no snooze, so the key still reads its default of
        // 0.
        assertEquals(0, SPUtils.getInstance().getLong("vip_tip", 0));
        bar.getChildAt(0).performClick();
        bar.getChildAt(4).performClick();
        waitUntil(() -> popup(main, VipPopupView.class) != null);
        VipPopupView prompt = popup(main, VipPopupView.class);
        // Ticking `ll_tip` before closing is what makes the close store a snooze time.
        prompt.findViewById(R.id.ll_tip).performClick();
        prompt.findViewById(R.id.iv_clear).performClick();
        long until = SPUtils.getInstance().getLong("vip_tip", 0) - System.currentTimeMillis();
        // Seven days is 604,800,000 ms; the one-minute slack covers the time between storing and
        // reading, so `until` must fall in (604,740,000, 604,800,000].
        assertTrue(until > 7 * 86400000L - 60000 && until <= 7 * 86400000L);
        bar.getChildAt(0).performClick();
        bar.getChildAt(4).performClick();
        pause();
        assertNull(popup(main, VipPopupView.class));

        // a card with 2 days left prompts a renewal, which has its own snooze
        reset();
        // After the reset, this phone's card has 2 days left, which raises the renewal prompt
        // instead of the no-card one.
        MainActivity renew = mine("13800000003");
        RadioGroup bar2 = renew.findViewById(R.id.main_btn_group);
        waitUntil(() -> popup(renew, VipStopTimePopupView.class) != null);
        // `tv_btn_cl` closes the renewal prompt without a snooze, so it returns on the next visit.
        popup(renew, VipStopTimePopupView.class).findViewById(R.id.tv_btn_cl).performClick();
        assertNull(popup(renew, VipStopTimePopupView.class));
        bar2.getChildAt(0).performClick();
        bar2.getChildAt(4).performClick();
        waitUntil(() -> popup(renew, VipStopTimePopupView.class) != null);
        VipStopTimePopupView stop = popup(renew, VipStopTimePopupView.class);
        stop.findViewById(R.id.ll_tip).performClick();
        stop.findViewById(R.id.iv_btn).performClick();
        assertH5(started(renew), "carUser", "");
        // The bound is six days ahead (518,400,000 ms), looser than the first check, and it only
        // confirms that a roughly seven-day snooze was written.
        assertTrue(SPUtils.getInstance().getLong("vip_stop_tip", 0) > System.currentTimeMillis() + 6 * 86400000L);
        // The renewal snooze has its own key, so the no-card key stays at 0.
        assertEquals(0, SPUtils.getInstance().getLong("vip_tip", 0));
        bar2.getChildAt(0).performClick();
        bar2.getChildAt(4).performClick();
        pause();
        assertNull(popup(renew, VipStopTimePopupView.class));
    }

    /** Job 49: a failed record of the interest (here refused: no token) still leaves the card page open, no crash. */
    @Test
    public void promptButtonsOpenTheCardPageWhenTheRecordFails() {
        Throwable[] crash = {null}; // what ends the app on a device
        // Uncaught errors on this thread are recorded in `crash` instead of ending the run, so the
        // helper can assert that none happened.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            tapWithTheRecordRefused("13910000122", VipPopupView.class, crash);
            tapWithTheRecordRefused("13800000003", VipStopTimePopupView.class, crash);
        } finally {
            // Restoring null returns the thread to default handling for later tests.
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    /** The user's prompt shows; with the token gone it is tapped, the card page opens and nothing crashes. */
    private static void tapWithTheRecordRefused(String phone, Class<? extends View> prompt, Throwable[] crash) {
        reset();
        MainActivity main = mine(phone);
        waitUntil(() -> popup(main, prompt) != null);
        // The token is overwritten only after the prompt has shown, so the prompt's own loading
        // ran normally and only the tap's record goes out without it.
        SPUtils.getInstance().put("user_token", "");
        popup(main, prompt).findViewById(R.id.iv_btn).performClick();
        assertH5(started(main), "carUser", "");
        // `settle` runs after the page opened, so a failure from the refused record gets time to
        // surface before `crash` is checked.
        settle();
        assertNull(crash[0]);
    }

    /** Jobs 50 and 51: the menu's orders and assets open their H5 pages with the code's params. */
    @Test
    public void menuOpensOrderAndAssetPages() {
        // The no-card snooze is set a minute ahead so its prompt does not cover the menu during
        // the taps.
        SPUtils.getInstance().put("vip_tip", System.currentTimeMillis() + 60000);
        MainActivity main = mine("13910000022");
        View mine = mineView(main);
        // Built after login, so it holds the logged-in user's uuid.
        String me = "{\"userId\":\"" + MyApplication.getUserUuid() + "\"}";
        // Each row holds a view id, the expected H5 url and the expected param. A null param means
        // the intent carries no `param` extra, since getStringExtra returns null when it is
        // absent.
        Object[][] menu = {{R.id.mine_shangcheng, "mallOrder", ""}, {R.id.mine_gxjs, "shareTechnicianOrder", ""},
                {R.id.mine_case, "technicalOrder", ""}, {R.id.mine_zswd, "knowledgeOrder", me}, {R.id.mine_my_case, "technical", ""},
                {R.id.mine_my_wd, "knowledge", ""}, {R.id.mine_my_car, "myCarList", ""}, {R.id.mine_my_djq, "vouchers", ""},
                {R.id.mine_gxgw, "station", me}, {R.id.ll_zgw, "findGw", null}, {R.id.mine_hezuo, "cooperationBrand", ""}};
        for (Object[] item : menu) {
            mine.findViewById((Integer) item[0]).performClick();
            assertH5(started(main), (String) item[1], (String) item[2]);
        }
    }

    /** Job 52: customer service asks first, then dials the number; cancelling dials nothing. */
    @Test
    public void customerServiceConfirmsThenDials() {
        SPUtils.getInstance().put("vip_tip", System.currentTimeMillis() + 60000);
        MainActivity main = mine("13910000023");
        View mine = mineView(main);
        mine.findViewById(R.id.mine_kf).performClick();
        // The dialog is read from the shadow's latest alert, as the tap opens it with no handle
        // returned.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("点击确定拨打客户服务电话400-123-4567", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling starts nothing, so the queue is empty.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Pauses before the second tap, apart from the cancelled first dialog.
        pause();
        mine.findViewById(R.id.mine_kf).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent dial = started(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI holds the digits without the hyphens shown in the dialog message.
        assertEquals("tel:4001234567", dial.getDataString());
    }

    /** Job 53: the share sheet's two choices send the picture through WeChat's SDK and close the sheet. */
    @Test
    public void shareSheetSendsToWeChatAndCloses() {
        SPUtils.getInstance().put("vip_tip", System.currentTimeMillis() + 60000);
        MainActivity main = mine("13910000024");
        View mine = mineView(main);
        for (int choice : new int[]{R.id.wx_friend, R.id.wx_pyq}) {
            pause();
            // The window count before the tap lets the sheet be found as the one added window and
            // its closing be checked as the count going back.
            int before = windows().size();
            mine.findViewById(R.id.wx_share).performClick();
            List<View> shown = windows();
            assertEquals(before + 1, shown.size());
            // The newest window is taken as the share sheet.
            View sheet = shown.get(shown.size() - 1);
            sheet.findViewById(choice).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(before, windows().size());
            // WeChat is not installed here: its SDK refuses the request and opens nothing
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // Counts the SDK's log lines that begin with `sendReq`; one per choice gives 2.
        long sent = org.robolectric.shadows.ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(l -> l.msg.startsWith("sendReq")).count();
        assertEquals("one request to WeChat per choice", 2, sent);
    }

    /** Job 54: the gear opens About, which shows the version. */
    @Test
    public void gearOpensAbout() {
        SPUtils.getInstance().put("vip_tip", System.currentTimeMillis() + 60000);
        MainActivity main = mine("13910000025");
        mineView(main).findViewById(R.id.mine_setting).performClick();
        // `next` yields the About activity started from the gear tap, and `AppRun.text` reads its
        // version label.
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("版本号：V1.0", AppRun.text(about, R.id.tv_version));
    }
}
