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

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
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
        long end = System.currentTimeMillis() + 30000;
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

    /** Lets the answers to a screen's calls arrive for a moment, where nothing on screen tells when they are in. */
    public static void pause() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one and brings that one up. */
    public static <A extends Activity> A next(Activity from, Class<A> expected) {
        Intent next = started(from);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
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

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for the activity to start another one and returns that intent without bringing the screen up. */
    public static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        // permission requests are started too: they have no component and are passed over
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

    /**
     * Forgets what an earlier test or login stored: SPUtils, MyApplication and FileProvider keep their state across
     * tests. The earlier login's requests answer first, so none shows its dialogs over the next login's screens.
     */
    public static void reset() {
        settle();
        com.blankj.utilcode.util.SPUtils.getInstance().clear();
        try { // FileProvider keeps the paths of the first test's files folder
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MyApplication.setCurrentCityName("");
        MyApplication.setCurrentCityUuid("");
        MyApplication.setCarUuid("");
        MyApplication.setLocationCity("");
        MyApplication.setLatitude(0);
        MyApplication.setLongitude(0);
    }

    /** Each test starts from a fresh app state and ends with the app's requests answered inside it. */
    public static TestRule freshApp() {
        return new ExternalResource() {
            @Override
            protected void before() {
                reset();
            }

            @Override
            protected void after() {
                settle();
            }
        };
    }

    /** Lets the app's requests still in flight answer inside the test, so no late answer lands in the next test's start. */
    public static void settle() {
        java.util.Map<String, retrofit2.Retrofit> clients = org.robolectric.util.ReflectionHelpers.getStaticField(
                com.torvonor.car.utils.RetrofitUtils.class, "utilsMap");
        int[] quiet = {0};
        waitUntil(() -> {
            int running = 0;
            for (retrofit2.Retrofit r : clients.values()) running += ((okhttp3.OkHttpClient) r.callFactory()).dispatcher().runningCallsCount();
            quiet[0] = running == 0 ? quiet[0] + 1 : 0;
            return quiet[0] >= 3;
        });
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

    /** Calls a route of the backend replacement with the stored token, as another client of the same account would. */
    public static String api(String verb, String path, String json) {
        okhttp3.RequestBody body = json == null ? null : okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"), json);
        okhttp3.Request req = new okhttp3.Request.Builder().url(MyApplication.BASE_URL + path)
                .header("token", MyApplication.getUserToken()).method(verb, body).build();
        try (okhttp3.Response res = new okhttp3.OkHttpClient().newCall(req).execute()) {
            return res.code() + " " + res.body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Asks a question on the backend replacement and has the gateway pay it; the payment messages its owner once (type 2). */
    public static void paidQuestion(String title) {
        String res = api("POST", "order/orderConsult/consult", "{\"consultTitle\":\"" + title + "\",\"consultContent\":\"描述\",\"technicalTypeUuid\":\"6301\"}");
        String uuid = com.google.gson.JsonParser.parseString(res.substring(4)).getAsJsonObject().get("data").getAsString();
        backend.Backoffice.paidByGateway(SERVER, uuid);
    }

    /**
     * Pays in WeChat as its user would: the app asks the replacement for the payment, the gateway takes the money,
     * then WeChat answers the app's entry activity with success.
     */
    public static com.torvonor.car.activity.PayStatusActivity weChatPays(com.torvonor.car.activity.PayActivity pay) {
        click(pay, R.id.pay_wx);
        click(pay, R.id.submit_pay);
        pause();
        backend.Backoffice.paidByGateway(SERVER, pay.getIntent().getStringExtra("order_uuid"));
        com.tencent.mm.opensdk.modelpay.PayResp paid = new com.tencent.mm.opensdk.modelpay.PayResp();
        com.torvonor.car.wxapi.WXPayEntryActivity wx = Robolectric.buildActivity(com.torvonor.car.wxapi.WXPayEntryActivity.class).setup().get();
        while (shadowOf(wx).getNextStartedActivity() != null) ; // what was started before the answer
        wx.onResp(paid);
        return next(wx, com.torvonor.car.activity.PayStatusActivity.class);
    }

    /** The top views of the windows on screen (activities, dialogs, popup windows), newest last. */
    public static java.util.List<View> windows() {
        return android.view.WindowManagerGlobal.getInstance().getWindowViews();
    }

    /** Lays a list out on a tall screen and returns its rows, as a user would see them. */
    public static java.util.List<View> rows(androidx.recyclerview.widget.RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** Hands the result that the started activity set back to the one that started it, as the system does. */
    public static void returnResult(Activity from, Activity started) {
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The list row at the position, bound and laid out as on a screen. */
    public static View row(androidx.recyclerview.widget.RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the entry with the text in the popup window that is showing (filters). */
    public static void choose(String text) {
        waitUntil(() -> popup() != null);
        choose((androidx.recyclerview.widget.RecyclerView) popup(), text);
    }

    /** Taps the row of the list that shows the text. */
    public static void choose(androidx.recyclerview.widget.RecyclerView rv, String text) {
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View v = row(rv, i);
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View t : found)
                if (text.contentEquals(((TextView) t).getText())) {
                    v.performClick();
                    ShadowLooper.idleMainLooper();
                    return;
                }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The fragment of the class shown anywhere in the activity, child fragments included. */
    public static <F extends androidx.fragment.app.Fragment> F fragment(androidx.fragment.app.FragmentActivity a, Class<F> type) {
        F f = fragment(a.getSupportFragmentManager(), type);
        if (f == null) throw new AssertionError("no " + type.getSimpleName());
        return f;
    }

    private static <F extends androidx.fragment.app.Fragment> F fragment(androidx.fragment.app.FragmentManager fm, Class<F> type) {
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            F child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }


    /** Hands the result that {@code callee} finished with back to {@code caller}, which started it with {@code intent}. */
    public static void returnResult(Activity caller, Intent intent, Activity callee) {
        shadowOf(caller).receiveResult(intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** The content of the popup window shown last. */
    public static View popup() {
        android.widget.PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w == null || !w.isShowing() ? null : w.getContentView();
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
