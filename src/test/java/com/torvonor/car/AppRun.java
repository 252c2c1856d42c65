package com.torvonor.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvonor.car.activity.GuideActivity;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Drives the app from its launcher against the backend replacement, as a user would. */
public final class AppRun {
    /** The backend replacement, on the port of the car.base_url setting that the app reads too. */
    public static final BackendServer SERVER = BackendServer.start(java.net.URI.create(MyApplication.BASE_URL).getPort());

    private AppRun() {
    }

    /** Runs the main looper until the condition holds, letting network threads answer meanwhile. */
    public static void waitUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                android.widget.Toast t = ShadowToast.getLatestToast();
                TextView m = t == null || t.getView() == null ? null : t.getView().findViewById(android.R.id.message);
                throw new AssertionError("timed out; last toast: " + (m == null ? null : m.getText()));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and brings that one up. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(expected, next[0]).setup().get();
    }

    /** Waits for a toast with the text; blankj's ToastUtils puts it in the toast's own view. */
    public static void waitToast(String text) {
        waitUntil(() -> {
            android.widget.Toast t = ShadowToast.getLatestToast();
            View v = t == null ? null : t.getView();
            TextView m = v == null ? null : v.findViewById(android.R.id.message);
            return m != null && text.contentEquals(m.getText());
        });
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another one and returns that intent without bringing the screen up. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    /** Clicks, in the list row at the adapter position, the view with the id (the row itself for 0). */
    public static void clickRow(androidx.recyclerview.widget.RecyclerView list, int position, int id) {
        ShadowLooper.idleMainLooper();
        androidx.recyclerview.widget.RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        if (row == null) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 1000), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 2000), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
            row = list.findViewHolderForAdapterPosition(position);
        }
        (id == 0 ? row.itemView : row.itemView.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Forgets what an earlier test stored: SPUtils keeps its store across tests. */
    public static void reset() {
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        MyApplication.setCurrentCityName("");
        MyApplication.setCurrentCityUuid("");
        MyApplication.setCarUuid("");
    }

    /** Opens the launcher, agrees to the terms when asked, and skips the guide. */
    public static Activity launch() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        android.app.Dialog consent = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) consent.findViewById(R.id.protocol_enter).performClick();
        click(guide, R.id.guide_skip);
        Intent intent = shadowOf(guide).getNextStartedActivity();
        if (intent.getComponent().getClassName().equals(MainActivity.class.getName())) {
            return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Logs in from the launcher by SMS code and returns the main screen. */
    public static MainActivity login(String phone) {
        LoginActivity login = (LoginActivity) launch();
        type(login, R.id.login_phone, phone);
        click(login, R.id.login_send_code);
        waitUntil(() -> SERVER.lastCode(phone) != null && !login.findViewById(R.id.login_send_code).isEnabled());
        type(login, R.id.login_verification_code, SERVER.lastCode(phone));
        click(login, R.id.login_protocol);
        click(login, R.id.login_submit);
        return next(login, MainActivity.class);
    }

}
