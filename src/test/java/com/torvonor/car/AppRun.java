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
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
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

    /** Forgets what an earlier test stored: SPUtils keeps its store across tests. */
    public static void reset() {
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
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


    /** The delegate behind an AMap object: the map keeps its listeners there. */
    private static Object mapDelegate(com.amap.api.maps2d.AMap map) throws ReflectiveOperationException {
        for (java.lang.reflect.Field f : map.getClass().getDeclaredFields())
            if (f.getType() == com.amap.api.interfaces.IAMap.class) {
                f.setAccessible(true);
                return f.get(map);
            }
        throw new AssertionError("no map delegate");
    }

    /** The listener of this type that the app set on the map, as the map would call it. */
    public static <T> T mapListener(com.amap.api.maps2d.AMap map, Class<T> type) {
        try {
            Object d = mapDelegate(map);
            for (java.lang.reflect.Field f : d.getClass().getDeclaredFields())
                if (f.getType() == type) {
                    f.setAccessible(true);
                    return type.cast(f.get(d));
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return null;
    }

    /** The markers that the app added to the map (those the map holds now). */
    public static java.util.List<com.amap.api.maps2d.model.Marker> markers(com.amap.api.maps2d.AMap map) {
        java.util.List<com.amap.api.maps2d.model.Marker> out = new java.util.ArrayList<>();
        try {
            Object d = mapDelegate(map);
            for (java.lang.reflect.Field f : d.getClass().getDeclaredFields()) {
                if (!View.class.isAssignableFrom(f.getType())) continue;
                f.setAccessible(true);
                Object layer = f.get(d);
                if (layer == null) continue;
                for (java.lang.reflect.Field g : layer.getClass().getDeclaredFields()) {
                    if (g.getType() != java.util.ArrayList.class) continue;
                    g.setAccessible(true);
                    for (Object o : new java.util.ArrayList<>((java.util.List<?>) g.get(layer)))
                        if (o instanceof com.amap.api.interfaces.IMarker)
                            out.add(new com.amap.api.maps2d.model.Marker((com.amap.api.interfaces.IMarker) o));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /** Delivers a location fix to the main screen as AMap's location client would. */
    public static void locate(MainActivity main, String city, double lat, double lon) {
        com.amap.api.location.AMapLocation l = new com.amap.api.location.AMapLocation("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setCity(city);
        l.setErrorCode(0);
        main.onLocationChanged(l);
    }
}
