/*
 * Robolectric tests that log a user in and then check what MainActivity does on its own: the
 * update dialog and apk download, the one-shot location fix, the new-user coupon dialog, tab
 * switching with unread badges and double back, and logging out on a 401. Each test starts from
 * the `freshApp()` rule. Tests that change the version or apk on `SERVER` through `Backoffice`
 * restore them in `finally` blocks, so later launches ask for no update. The helpers find dialogs
 * among those Robolectric recorded as shown, and find tab fragments by class. `AMapLocation` fixes
 * are built here and handed straight to `onLocationChanged`.
 */
package com.torvonor.car;

import backend.Backoffice;
import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.event.HomeTagEvent;
import com.torvonor.car.fragment.FindFragment;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.MineFragment;
import com.torvonor.car.fragment.ShareFragment;
import com.torvonor.car.fragment.StoreHomeFragment;
import com.torvonor.car.widget.UpdateDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** MainActivity's own jobs (4 to 7) and the session rule. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Coarse then fine: `assertArrayEquals` compares in order, so this order must match the order
     * the activity requests them in.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    @Rule
    public final TestRule app = freshApp();

    /**
     * Walks every dialog Robolectric recorded as shown and returns the first `UpdateDialog` still
     * showing. It returns null instead of failing, so `waitUntil` can poll it.
     */
    private static UpdateDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateDialog && d.isShowing()) return (UpdateDialog) d;
        return null;
    }

    /**
     * The coupon dialog has no type of its own here. It is recognised as any showing dialog whose
     * layout holds `rv_list`, so the first such dialog in shown order is returned.
     */
    private static Dialog couponDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.findViewById(R.id.rv_list) != null) return d;
        return null;
    }

    /**
     * Returns the first fragment of the given class in the activity's fragment manager. A missing
     * tab throws an `AssertionError` naming the class, so the test fails right there.
     */
    private static <F extends Fragment> F tab(MainActivity main, Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type);
    }

    /**
     * Error code 0 makes this a successful fix. The time is set to now so the fix carries a
     * current timestamp.
     */
    private static AMapLocation fix(String city, double lat, double lon) {
        AMapLocation fix = new AMapLocation("gps");
        fix.setErrorCode(0);
        fix.setCity(city);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** Job 4: a forced update has no Later; Update now downloads the served apk and installs it through the FileProvider. */
    @Test
    public void forcedUpdateDownloadsTheApkAndStartsItsInstall() throws Exception {
        // Type "2" with `versionMini` 2, which is above `versionCode` 1, so a dialog must appear;
        // this test treats type 2 as the forced case.
        Backoffice.setVersion(SERVER, "2", 2, "修复了若干问题");
        try {
            MainActivity main = login("13910000001");
            waitUntil(() -> updateDialog() != null);
            UpdateDialog dialog = updateDialog();
            assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());
            assertEquals("修复了若干问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // Deny first, then grant. The denial must toast and leave the dialog usable so the
            // second click asks again; the grant comes last so the download goes ahead.
            for (int answer : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
                dialog.findViewById(R.id.update_now).performClick();
                assertArrayEquals(storage, shadowOf(main).getLastRequestedPermission().requestedPermissions);
                // The grant goes into the shadow application before the result is delivered, so
                // any later permission check by the activity already sees it.
                if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
                // The request code is read back from the last request, so the result matches
                // whatever code the activity chose.
                main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, storage, new int[]{answer});
                if (answer == PackageManager.PERMISSION_DENIED) waitToast("请开启存储权限");
            }
            // A one-element array, because the lambda can only capture an effectively final local;
            // the lambda stores each intent it takes in the array.
            Intent[] install = new Intent[1];
            // `getNextStartedActivity` removes each intent it returns, so polling skips earlier
            // non-VIEW intents until the install intent shows up.
            waitUntil(() -> (install[0] = shadowOf(main).getNextStartedActivity()) != null
                    && Intent.ACTION_VIEW.equals(install[0].getAction()));
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            assertEquals("com.torvonor.car.fileProvider", install[0].getData().getAuthority());
            assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The download is expected at `temp/car.apk` under the app's external files directory.
            File apk = new File(main.getExternalFilesDir(null), "temp/car.apk");
            // Fetches the same apk straight from the server, so the byte comparison proves the
            // saved file is the whole served body.
            byte[] served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                    .url(MyApplication.BASE_URL + "files/app.apk").build()).execute().body().bytes();
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
            // A forced update keeps its dialog open even after the install starts.
            assertTrue(dialog.isShowing());

            // the server no longer has the apk (404): its answer is neither saved nor installed
            Backoffice.setFile(SERVER, "app.apk", null);
            try {
                dialog.findViewById(R.id.update_now).performClick();
                // The latest dialog right after the click is taken as the loading dialog; once it
                // closes, the failed download has finished.
                Dialog loading = ShadowDialog.getLatestDialog();
                waitUntil(() -> !loading.isShowing());
                // Drains every intent started since; none may be a VIEW, so no install was
                // started.
                for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; ) assertNotEquals(Intent.ACTION_VIEW, i.getAction());
                // The file still holds the earlier apk, so the 404 body was not written over it.
                assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
            } finally {
                // Puts the apk back whether or not the checks above passed.
                Backoffice.setFile(SERVER, "app.apk", served);
            }
        } finally {
            // Version "0" with 0 leaves `SERVER` asking for no update, as the other tests expect.
            Backoffice.setVersion(SERVER, "0", 0, "");
        }
    }

    /** Job 4's rule: an optional update can be put off; no dialog unless type is 1 or 2 and versionMini is above versionCode 1. */
    @Test
    public void optionalUpdateHasLaterAndOnlyNewerVersionsAsk() {
        try {
            Backoffice.setVersion(SERVER, "1", 2, "可选更新");
            MainActivity main = login("13910000002");
            waitUntil(() -> updateDialog() != null);
            UpdateDialog dialog = updateDialog();
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later).getVisibility());
            dialog.findViewById(R.id.update_later).performClick();
            assertFalse(dialog.isShowing());

            // Three cases that must show nothing: type "1" with `versionMini` 1 (not above 1),
            // type "0" with 5, and type "3" with 5 (neither type is 1 or 2).
            for (String[] v : new String[][]{{"1", "1"}, {"0", "5"}, {"3", "5"}}) {
                Backoffice.setVersion(SERVER, v[0], Integer.parseInt(v[1]), "不该出现");
                // Clears the recorded dialogs, so the dialog dismissed above, or one from an
                // earlier case, cannot be found.
                ShadowDialog.reset();
                main = (MainActivity) launch();
                pause();
                // The message names the failing type/versionMini pair.
                assertNull(v[0] + "/" + v[1], updateDialog());
            }
        } finally {
            Backoffice.setVersion(SERVER, "0", 0, "");
        }
    }

    /** The user leaves the main screen and comes back to it (from another screen). */
    private static void comeBack(Activity a) {
        // Pausing and then resuming through the instrumentation runs the real lifecycle callbacks,
        // so whatever the activity refreshes on resume runs again; the badge checks rely on this.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
    }

    /** Job 5: after the permission, one fix sets the position and city, reports it, and Home takes the city by name. */
    @Test
    public void locationFixSetsCityReportsPositionAndHomeFollows() {
        MainActivity main = login("13910000003");
        // The login alone must have made the activity ask for location.
        assertNotNull("the location permission is asked", shadowOf(main).getLastRequestedPermission());
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        assertArrayEquals(LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(code, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work posted to the main looper after the grant, so the location client exists
        // before the asserts.
        ShadowLooper.idleMainLooper();
        assertNotNull("location started", main.mlocationClient);
        // The location option is set to a single fix rather than repeated updates.
        assertTrue(main.mLocationOption.isOnceLocation());

        HomeFragment home = tab(main, HomeFragment.class);
        main.onLocationChanged(fix("广州市", 23.1301, 113.2601));
        // Exact coordinates are passed through; the 1e-9 tolerance only absorbs double rounding.
        assertEquals(23.1301, MyApplication.getLatitude(), 1e-9);
        assertEquals(113.2601, MyApplication.getLongitude(), 1e-9);
        assertEquals("广州市", MyApplication.getLocationCity());
        TextView address = home.getView().findViewById(R.id.tv_address);
        // Waits for both the Home address text and the current city uuid, since Home takes the
        // city after the fix has been handled.
        waitUntil(() -> "广州市".contentEquals(address.getText()) && "440100".equals(MyApplication.getCurrentCityUuid()));
        // the replacement keeps the reported position: the user's technician profile moved to that city
        waitUntil(() -> api("GET", "account/technician/queryTechnicianDetail/" + MyApplication.getUserUuid(), null).contains("广州市"));
    }

    /** Job 5's rules: a city the user chose stays, a denied permission starts no location, and a failed fix changes nothing. */
    @Test
    public void chosenCityStaysAndDeniedOrFailedLocationChangesNothing() {
        MainActivity main = login("13910000004");
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // Both permissions denied: the activity must toast and never build a location client.
        main.onRequestPermissionsResult(code, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitToast("获取权限失败");
        assertNull(main.mlocationClient);

        // Blank baseline, so a failed fix that still wrote its city would show up as "北京市".
        MyApplication.setLocationCity("");
        // An anonymous subclass whose initializer sets a nonzero error code; the city on it must
        // be ignored.
        main.onLocationChanged(new AMapLocation("gps") {{
            setErrorCode(12);
            setCity("北京市");
        }});
        assertEquals("", MyApplication.getLocationCity());

        // Marks the city as chosen by the user. After this, a successful fix still records the
        // location city but must not replace the current city.
        SPUtils.getInstance().put("isChooseAddress", true);
        String city = MyApplication.getCurrentCityName();
        main.onLocationChanged(fix("北京市", 39.9042, 116.4074));
        assertEquals("北京市", MyApplication.getLocationCity());
        // `pause()` runs before the comparison, so a late change to the current city would be
        // caught.
        pause();
        assertEquals(city, MyApplication.getCurrentCityName());
    }

    /** Job 6: a new user's coupon shows once in the coupon dialog; closing it dismisses it and the next start shows none. */
    @Test
    public void pendingCouponsShowOnceAndClose() {
        login("13910000005");
        waitUntil(() -> couponDialog() != null);
        Dialog dialog = couponDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        // Measuring with 0 (an unspecified spec) and laying out at 1000 by 2000 lets the
        // `RecyclerView` create its rows; without a layout `getChildAt(0)` has no row to return.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getChildAt(0);
        assertEquals("新人问答券", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("5", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        // Not cancelable, so only `iv_cancel` or a coupon's button closes it.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.iv_cancel).performClick();
        assertFalse(dialog.isShowing());

        // Forget the dialogs recorded so far, then start again: a coupon already shown must not
        // come back.
        ShadowDialog.reset();
        MainActivity again = (MainActivity) launch();
        pause();
        assertNull(couponDialog());
        assertNotNull(again);
    }

    /** Job 6: tapping a coupon's button dismisses the dialog too. */
    @Test
    public void tappingACouponDismissesTheDialog() {
        login("13910000006");
        waitUntil(() -> couponDialog() != null);
        Dialog dialog = couponDialog();
        RecyclerView list = dialog.findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.tv_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Job 7: Home shows first, the bar, the index extra and HomeTagEvent switch tabs, badges show the unread count, back twice leaves. */
    @Test
    public void tabsSwitchBadgesFollowUnreadCountAndBackTwiceLeaves() throws Exception {
        MainActivity main = login("13910000007");
        HomeFragment home = tab(main, HomeFragment.class);
        // Home is the visible tab at start and the other four are hidden.
        assertFalse(home.isHidden());
        for (Class<? extends Fragment> other : List.of(StoreHomeFragment.class, ShareFragment.class, FindFragment.class, MineFragment.class))
            assertTrue(other.getSimpleName(), tab(main, other).isHidden());

        RadioGroup bar = main.findViewById(R.id.main_btn_group);
        // Child 4 is the fifth bar button, the one that shows Mine.
        bar.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(tab(main, MineFragment.class).isHidden());
        assertTrue(home.isHidden());

        // Tag 1 must show the store tab and also check the bar's second button, so the bar follows
        // the event.
        HomeTagEvent event = new HomeTagEvent();
        event.setTag(1);
        EventBus.getDefault().post(event);
        ShadowLooper.idleMainLooper();
        assertFalse(tab(main, StoreHomeFragment.class).isHidden());
        assertTrue(tab(main, MineFragment.class).isHidden());
        assertEquals(bar.getChildAt(1).getId(), bar.getCheckedRadioButtonId());

        // A fresh activity started with index 3 must open on Find instead of Home.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3)).setup();
        MainActivity find = c.get();
        ShadowLooper.idleMainLooper();
        assertFalse(tab(find, FindFragment.class).isHidden());
        assertTrue(tab(find, HomeFragment.class).isHidden());
        HomeTagEvent quiz = new HomeTagEvent(); // Find's quiz pages, the third one: its button is checked
        quiz.setTag(3);
        // Tag 3 with `subSubTag` 2 selects the third quiz page, whose button is `quiz_tab_square`.
        quiz.setSubSubTag(2);
        EventBus.getDefault().post(quiz);
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.quiz_tab_square, ((RadioGroup) find.findViewById(R.id.quiz_tab_group)).getCheckedRadioButtonId());
        c.recreate(); // turned: the five tabs stand once
        ShadowLooper.idleMainLooper();
        // Counts only the fragments in `main_fl`: after recreation there must be exactly five, so
        // tabs restored by the system are not added a second time.
        assertEquals(5, c.get().getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.main_fl).count());

        // unread count: none yet, then two paid questions message the user twice
        TextView homeBadge = home.getView().findViewById(R.id.tv_msg_count);
        // The badges come from the first activity's tabs, which the recreation above did not
        // touch.
        TextView mineBadge = tab(main, MineFragment.class).getView().findViewById(R.id.tv_msg_count);
        TextView storeBadge = tab(main, StoreHomeFragment.class).getView().findViewById(R.id.tv_msg_count);
        assertNotEquals(View.VISIBLE, homeBadge.getVisibility());
        paidQuestion("刹车异响");
        paidQuestion("空调不凉");
        comeBack(main);
        waitUntil(() -> "2".contentEquals(homeBadge.getText()) && homeBadge.getVisibility() == View.VISIBLE);
        assertEquals("2", mineBadge.getText().toString());
        assertEquals(View.VISIBLE, mineBadge.getVisibility());
        assertEquals("2", storeBadge.getText().toString());
        // 2 earlier plus 98 here makes 100 unread, which is above 99, so every badge must read
        // "99+".
        for (int i = 0; i < 98; i++) paidQuestion("问题" + i);
        comeBack(main);
        waitUntil(() -> "99+".contentEquals(homeBadge.getText()));
        assertEquals("99+", mineBadge.getText().toString());
        assertEquals("99+", storeBadge.getText().toString());

        main.onBackPressed();
        waitToast("请再按一次退出App");
        assertFalse(main.isFinishing());
        // Waits 2.1 s, more than the 2 s exit window, so the next press counts as a first press
        // again and only the press after it finishes.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse("the second back came after 2 s", main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Session rule: a 401 while a token is stored logs out (MainActivity's own position check and the interceptor). */
    @Test
    public void unauthorisedAnswersLogOutWhileATokenIsStored() {
        // Granting before login lets location start without a permission result, so the fix below
        // reports the position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        MainActivity main = login("13910000008");
        waitUntil(() -> main.mlocationClient != null);
        // Baseline: with a valid token this route answers a business error as 200 with success
        // false, not as a 401.
        String refused = api("GET", "account/message/updateMessageStatusById?id=none", null);
        assertTrue(refused, refused.startsWith("200 ") && refused.contains("\"success\":false"));
        // Clears earlier intents so the next started activity must be the login screen.
        shadowOf(main).clearNextStartedActivities();
        // An unknown token. Reporting the fix's position then gets a 401, which must log the user
        // out.
        SPUtils.getInstance().put("user_token", "forgotten");
        main.onLocationChanged(fix("深圳市", 22.543, 114.058));
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue((next[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitToast("用户授权过期, 请重新登录");
        // Logout clears both the stored token and the user uuid to empty strings.
        assertEquals("", SPUtils.getInstance().getString("user_token"));
        assertEquals("", SPUtils.getInstance().getString("user_uuid"));

        // the replacement: 401 without or with an unknown token on a user's route, business errors as 200 with success false
        assertTrue(api("GET", "account/message/messageNumber", null).startsWith("401 "));
        SPUtils.getInstance().put("user_token", "forgotten");
        assertTrue(api("GET", "account/message/messageNumber", null).startsWith("401 "));
        assertTrue(api("GET", "manager/version/queryDetailByAppCode/android_c", null).startsWith("200 "));
    }
}
