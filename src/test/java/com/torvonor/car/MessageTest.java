/*
 * Robolectric tests for the message screen and for the push entry points. Opened from Home's bell
 * or Mine's icon, the screen's pages list the messages made by `paidQuestion`. The tests check
 * marking messages read by tap or 全部已读, the unread count reported by the server, the Home badge,
 * crossing refreshes, the type tabs and the read filter popup. `MsgChildFragment` keeps the read
 * filter in a static field, and posting a `MsgEvent` on the default `EventBus` refreshes the
 * lists. The push test resolves receivers and the service from the package manager and checks the
 * log lines each broadcast leaves.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.MessageActivity;
import com.torvonor.car.base.MsgEvent;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.MineFragment;
import com.torvonor.car.fragment.MsgChildFragment;
import com.torvonor.car.receiver.JPushReceiver;
import com.torvonor.car.receiver.PushReceiver;
import com.torvonor.car.service.JPushService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Job 47 (messages) and the push entry points. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Rule
    public final TestRule app = freshApp();

    @Before
    public void setUp() {
        // the read filter is kept in a static field for the app's life; each test starts a fresh app
        MsgChildFragment.setReadType("1");
    }

    /**
     * The same lookup as in `MainTest`: the first fragment of the class, or an `AssertionError`
     * naming it.
     */
    private static <F extends Fragment> F tab(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    /**
     * Returns whatever the pager's adapter gives for position i; callers then wait for its view
     * before reading rows.
     */
    private static Fragment page(MessageActivity msgs, int i) {
        ViewPager vp = msgs.findViewById(R.id.msg_vp);
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i);
    }

    private static List<View> list(Fragment page) {
        return rows(page.getView().findViewById(R.id.msg_rv));
    }

    /**
     * The message text shown on a row, used to tell messages apart by their question title.
     */
    private static String content(View row) {
        return ((TextView) row.findViewById(R.id.work_order_item_consume_id)).getText().toString();
    }

    /** Job 47: the bell opens the unread messages; tapping one marks it read, 全部已读 marks all, and the badge follows. */
    @Test
    public void readingMessagesMarksThemAndTheBadgeFollows() {
        MainActivity main = login("13910000010");
        paidQuestion("发动机抖动");
        paidQuestion("变速箱顿挫");
        // The bell on Home opens the message screen; `next` picks up the `MessageActivity` that
        // `main` started.
        tab(main, HomeFragment.class).getView().findViewById(R.id.rl_msg).performClick();
        MessageActivity msgs = next(main, MessageActivity.class);
        Fragment all = page(msgs, 0);
        waitUntil(() -> all.getView() != null && list(all).size() == 2);
        View newest = list(all).get(0);
        // Newest first: the second question is at index 0, and its text carries the paid state.
        assertTrue(content(newest), content(newest).contains("变速箱顿挫") && content(newest).contains("已支付"));
        // A visible `work_show` marks a row as unread.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.work_show).getVisibility());
        assertEquals(View.GONE, all.getView().findViewById(R.id.not_data).getVisibility());

        // One tap marks one message read: its marker goes, the other row keeps its marker, and the
        // server counts 1 unread.
        newest.findViewById(R.id.parent_layout).performClick();
        waitUntil(() -> list(all).get(0).findViewById(R.id.work_show).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, list(all).get(1).findViewById(R.id.work_show).getVisibility());
        assertTrue(api("GET", "account/message/messageNumber", null).contains("\"data\":1"));

        // 全部已读 marks the rest read. Under read filter "1" the refreshed list is then empty and
        // shows `not_data`.
        click(msgs, R.id.tv_right_btn);
        waitUntil(() -> all.getView().findViewById(R.id.not_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list(all).size());

        msgs.finish();
        // Pause and resume Home's activity so it fetches the count again; with 0 unread the badge
        // must hide.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        TextView badge = tab(main, HomeFragment.class).getView().findViewById(R.id.tv_msg_count);
        waitUntil(() -> badge.getVisibility() != View.VISIBLE);
    }

    /** Job 47's rules: two quick taps mark both messages, crossing refreshes list each message once, and refreshes still come after a pause. */
    @Test
    public void quickTapsAndRefreshesKeepTheListRight() {
        MainActivity main = login("13910000012");
        paidQuestion("灯光不亮");
        paidQuestion("喇叭不响");
        tab(main, HomeFragment.class).getView().findViewById(R.id.rl_msg).performClick();
        // Built through a controller from the intent `main` started, so the screen can be paused
        // and resumed later.
        ActivityController<MessageActivity> screen = Robolectric.buildActivity(MessageActivity.class, started(main)).setup();
        MessageActivity msgs = screen.get();
        Fragment all = page(msgs, 0);
        waitUntil(() -> all.getView() != null && list(all).size() == 2);
        list(all).get(0).findViewById(R.id.parent_layout).performClick();
        // The second tap follows at once, without waiting for the first answer; both must still be
        // marked.
        list(all).get(1).findViewById(R.id.parent_layout).performClick();
        waitUntil(() -> api("GET", "account/message/messageNumber", null).contains("\"data\":0"));
        waitUntil(() -> list(all).get(0).findViewById(R.id.work_show).getVisibility() == View.GONE
                && list(all).get(1).findViewById(R.id.work_show).getVisibility() == View.GONE);

        MsgChildFragment.setReadType("2"); // 已读, then two refreshes whose answers cross
        // Two refreshes in a row. The list must end with each message once (2 rows, not 4), and
        // still 2 after `pause()`, so a late answer adds nothing.
        EventBus.getDefault().post(new MsgEvent());
        EventBus.getDefault().post(new MsgEvent());
        waitUntil(() -> list(all).size() == 2);
        pause();
        assertEquals(2, list(all).size());

        // A paused and resumed screen must still handle the next refresh: under filter "1"
        // everything is read, so `not_data` shows.
        screen.pause().resume();
        MsgChildFragment.setReadType("1");
        EventBus.getDefault().post(new MsgEvent());
        waitUntil(() -> all.getView().findViewById(R.id.not_data).getVisibility() == View.VISIBLE);
    }

    /** Job 47's rules: the type tabs keep to their type, and the read filter picks unread, read or all messages. */
    @Test
    public void typeTabsAndReadFilterSelectMessages() {
        MainActivity main = login("13910000011");
        paidQuestion("雨刮器异响");
        paidQuestion("胎压报警");
        RadioGroup bar = main.findViewById(R.id.main_btn_group);
        bar.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        // Mine's message icon opens the same screen.
        tab(main, MineFragment.class).getView().findViewById(R.id.iv_msg).performClick();
        MessageActivity msgs = next(main, MessageActivity.class);
        TabLayout tabs = msgs.findViewById(R.id.msg_tab);
        // Five type tabs, with 发现 second; both paid-question messages belong to that tab.
        assertEquals(5, tabs.getTabCount());
        assertEquals("发现", tabs.getTabAt(1).getText().toString());

        tabs.getTabAt(1).select();
        Fragment find = page(msgs, 1);
        waitUntil(() -> find.getView() != null && list(find).size() == 2);
        // Reads the older message, 雨刮器异响, leaving one unread.
        list(find).get(1).findViewById(R.id.parent_layout).performClick();
        waitUntil(() -> api("GET", "account/message/messageNumber", null).contains("\"data\":1"));

        tabs.getTabAt(4).select();
        // The fifth tab's type has none of these messages, so its page lists nothing and shows
        // `not_data`.
        Fragment mall = page(msgs, 4);
        waitUntil(() -> mall.getView() != null);
        pause();
        assertEquals(0, list(mall).size());
        assertEquals(View.VISIBLE, mall.getView().findViewById(R.id.not_data).getVisibility());

        tabs.getTabAt(1).select();
        // Triples of filter label, row count and title of the first row (null skips the title
        // check). 已读 gives the one message read above, 全部 both, and 未读 the one left.
        String[] expected = {"已读", "1", "雨刮器异响", "全部", "2", null, "未读", "1", "胎压报警"};
        for (int i = 0; i < expected.length; i += 3) {
            pause(); // the filter button takes one tap in 500 ms
            click(msgs, R.id.msg_select);
            // The filter popup is the newest window, so its list is searched from the last one.
            List<View> windows = windows();
            RecyclerView choices = findList(windows.get(windows.size() - 1));
            // The popup's rows are `TextView`s; the row whose text equals the label is clicked.
            for (View choice : rows(choices))
                if (expected[i].contentEquals(((TextView) choice).getText())) choice.performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(expected[i], ((TextView) msgs.findViewById(R.id.msg_select)).getText().toString());
            int n = Integer.parseInt(expected[i + 1]);
            String title = expected[i + 2];
            // `n` and `title` are copied into effectively final locals so the lambda can use them.
            waitUntil(() -> list(find).size() == n && (title == null || content(list(find).get(0)).contains(title)));
        }
    }

    /**
     * Depth-first, in child order: returns the first `RecyclerView` found under `v`, or null if
     * there is none.
     */
    private static RecyclerView findList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                RecyclerView r = findList(((android.view.ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        return null;
    }

    /** Push: the receivers and the service are declared for JPush's actions, and each action is handled as PushReceiver says. */
    @Test
    public void pushReceiversTakeWhatJPushSends() {
        Context app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        String[] actions = {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED", "CONNECTION"};
        for (String a : actions) {
            // Each of the five push actions, limited to this package, must resolve first to
            // `PushReceiver`.
            List<ResolveInfo> r = pm.queryBroadcastReceivers(new Intent("cn.jpush.android.intent." + a).setPackage(app.getPackageName()), 0);
            assertEquals(a, PushReceiver.class.getName(), r.get(0).activityInfo.name);
        }
        List<ResolveInfo> r = pm.queryBroadcastReceivers(new Intent("cn.jpush.android.intent.RECEIVER_MESSAGE").setPackage(app.getPackageName()), 0);
        assertEquals(JPushReceiver.class.getName(), r.get(0).activityInfo.name);
        assertEquals(JPushService.class.getName(), pm.resolveService(new Intent("cn.jiguang.user.service.action").setPackage(app.getPackageName()), 0).serviceInfo.name);

        // Cleared so that only the broadcasts below can supply the log lines checked afterwards.
        ShadowLog.clear();
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").putExtra("cn.jpush.android.REGISTRATION_ID", "1a0018970a8b2c3d"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "订单通知").putExtra("cn.jpush.android.EXTRA", "{\"orderUuid\":\"o1\"}"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        // A CONNECTION with no extra must log "connected:false", so a missing flag counts as
        // false.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.RECEIVER_MESSAGE"));
        // Lets the receivers run before the log is read.
        ShadowLooper.idleMainLooper();
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) logs.append(item.tag).append(": ").append(item.msg).append('\n');
        String all = logs.toString();
        assertTrue(all, all.contains("JPush用户注册成功"));
        assertTrue(all, all.contains("用户点击打开了通知"));
        assertTrue(all, all.contains("[MyReceiver]cn.jpush.android.intent.CONNECTION connected:true"));
        assertTrue(all, all.contains("[MyReceiver]cn.jpush.android.intent.CONNECTION connected:false"));

        JPushService service = Robolectric.buildService(JPushService.class).create().get();
        // The push service gives no binder when bound.
        assertNull(service.onBind(new Intent("cn.jiguang.user.service.action")));
    }
}
