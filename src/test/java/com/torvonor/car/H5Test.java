/*
 * Robolectric tests for the H5Activity web page, its JavaScript bridge, and the picture and video
 * viewer screens. Each test passes its own phone number to login, then opens a page from a "url"
 * key and a "param" JSON extra. It takes the AppJsKit object that the activity registered under
 * "js_android" and calls its methods as page script would. Outcomes are read back through
 * Robolectric shadows: the last loaded URL, started intents, toasts, dialogs and activity results.
 * The media test uploads bytes to the test server and passes the returned URL to VideoActivity.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static com.torvonor.car.StoresTest.started;
import static com.torvonor.car.StoresTest.h5;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.torvonor.car.activity.AskDetailNewActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.ImageActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.activity.SitInDetailActivity;
import com.torvonor.car.activity.VideoActivity;
import com.torvonor.car.base.MineEvent;
import com.torvonor.car.utils.AppJsKit;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import uk.co.senab.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class H5Test {
    @Rule
    public final TestRule app = freshApp();

    /** An H5 page opened with its key and param, as the app's screens open it. */
    private static H5Activity page(MainActivity main, String key, String param) {
        Intent i = new Intent(main, H5Activity.class).putExtra("url", key).putExtra("param", param);
        // setup() runs create, start and resume, so the page has already been loaded and the
        // bridge registered when this returns.
        return Robolectric.buildActivity(H5Activity.class, i).setup().get();
    }

    private static AppJsKit bridge(H5Activity h5) {
        // Reads the bridge from the web view's shadow by its interface name; the cast throws if
        // some other object was registered as "js_android".
        return (AppJsKit) shadowOf((WebView) h5.findViewById(R.id.wb_content)).getJavascriptInterface("js_android");
    }

    private static String toast() {
        // Reads the text from the message view inside the latest toast, so this only works for
        // toasts whose view holds android.R.id.message; with no toast shown it throws a
        // NullPointerException.
        android.widget.Toast t = ShadowToast.getLatestToast();
        return ((TextView) t.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void pageFromTheAppGetsTitleHistoryTokenAndParam() {
        MainActivity main = login("13930000101");
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(2).performClick();
        View find = ShareTest.gongWei(main).getView().findViewById(R.id.find_fw);
        find.performClick();
        // The page under test is built from the intent that StoresTest.h5 returns for key findGw,
        // so the asserts below do not depend on which intent the click recorded.
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, h5(main, "findGw")).setup().get();
        WebView web = h5.findViewById(R.id.wb_content);
        assertEquals("https://h5.example/findGw", shadowOf(web).getLastLoadedUrl());
        AppJsKit js = bridge(h5);
        // The bridge gives the page the same token that is stored under the "user_token"
        // preference; with no "param" extra, getParam stays null.
        assertEquals(SPUtils.getInstance().getString("user_token"), js.getToken());
        assertNull(js.getParam());
        // the page sets its title and follows a link, then the user goes back through it
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "找工位");
        assertEquals("找工位", text(h5, R.id.txt_main_title));
        // A link on the page's own site returns true and the web view loads it itself, which is
        // why the last loaded URL moves to gxDetail.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.example/gxDetail"));
        assertEquals("https://h5.example/gxDetail", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).setCanGoBack(true);
        // While the web view has history, the toolbar's back arrow calls goBack exactly once and
        // the activity stays open.
        click(h5, R.id.left_image_id);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(h5.isFinishing());
        shadowOf(web).setCanGoBack(false);
        // Once there is no history, system back finishes the activity instead of going back inside
        // the page.
        h5.onBackPressed();
        assertTrue(h5.isFinishing());
    }

    @Test
    public void telLinksDialAndNewIntentsReloadWithTheirParam() {
        MainActivity main = login("13930000102");
        // The controller is kept so that newIntent can later be delivered to the same running
        // activity.
        org.robolectric.android.controller.ActivityController<H5Activity> c = Robolectric.buildActivity(H5Activity.class,
                new Intent(main, H5Activity.class).putExtra("url", "storeDetail").putExtra("param", "{\"uuid\":\"s001\"}")).setup();
        H5Activity h5 = c.get();
        WebView web = h5.findViewById(R.id.wb_content);
        assertEquals("{\"uuid\":\"s001\"}", bridge(h5).getParam());
        // A tel: link is handed to the dialer as ACTION_DIAL, and the data string passes through
        // unchanged.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4001234567");
        Intent dial = started(h5, i -> Intent.ACTION_DIAL.equals(i.getAction()));
        assertEquals("tel:4001234567", dial.getDataString());
        // a link to another site opens in the browser, away from the page's bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page"));
        assertEquals("https://other.example/page", started(h5, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
        // Neither the dialer link nor the outside link replaced the page in the view, so
        // storeDetail is still the last URL loaded.
        assertEquals("https://h5.example/storeDetail", shadowOf(web).getLastLoadedUrl());
        // A new intent with a new key and param reloads the same activity, and the bridge then
        // reports the new param.
        c.newIntent(new Intent().putExtra("url", "yuyueJs").putExtra("param", "{\"uuid\":\"t001\"}"));
        assertEquals("https://h5.example/yuyueJs", shadowOf(web).getLastLoadedUrl());
        assertEquals("{\"uuid\":\"t001\"}", bridge(h5).getParam());
    }

    @Test
    public void fileInputAsksForPermissionsThenHandsThePickedFileToThePage() {
        MainActivity main = login("13930000103");
        H5Activity h5 = page(main, "account", "");
        WebView web = h5.findViewById(R.id.wb_content);
        // Clearing the sticky MineEvent first means the assertNotNull after the pick proves that
        // the pick itself posted one.
        EventBus.getDefault().removeStickyEvent(MineEvent.class);
        // the device has its shared storage, which all-files access is about
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // A one-slot array lets the lambda store the value the page's file input receives.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> input = v -> got[0] = v;
        // the user refuses the permissions: the page's input gets nothing
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        String[] asked = shadowOf(h5).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // The denial array is the same length as the permissions asked for, with every entry
        // PERMISSION_DENIED.
        int[] refused = new int[asked.length];
        Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        h5.onRequestPermissionsResult(shadowOf(h5).getLastRequestedPermission().requestCode, asked, refused);
        assertNull(got[0]);
        assertEquals("被永久拒绝授权，请手动授予相机、存储权限", toast());
        // it grants them: the chooser opens and the picked file goes to the page
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        // The chooser is started from a task posted to the main looper, so the looper is idled
        // before the started intent is looked up.
        ShadowLooper.idleMainLooper();
        Intent chooser = started(h5, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result whose data is a single Uri reaches the page as a one-element array holding
        // that Uri.
        shadowOf(h5).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, got[0]);
        assertNotNull(EventBus.getDefault().getStickyEvent(MineEvent.class));
        // a photo taken: the camera answers without an address, so the page gets the one the app shared with it
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, input, null);
        ShadowLooper.idleMainLooper();
        chooser = started(h5, i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        // The first EXTRA_INITIAL_INTENTS entry of the chooser is the camera intent, and it
        // carries the output Uri the app created for the photo.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The result intent carries no data, so the page can only get the photo through the Uri
        // put in EXTRA_OUTPUT.
        shadowOf(h5).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertArrayEquals(new Uri[]{photo}, got[0]);
    }

    @Test
    public void locationParamGeocodesThenOffersAnInstalledMapApp() throws Exception {
        MainActivity main = login("13930000104");
        H5Activity h5 = page(main, "mallOrderDetail", "");
        AppJsKit js = bridge(h5);
        // An address that cannot be geocoded ends in a toast; the second call geocodes but finds
        // no map app installed.
        js.locationParam("{\"address\":\"火星基地\"}");
        waitToast("找不到该地址");
        js.locationParam("{\"address\":\"深圳市南山区后海大道2388号\"}");
        waitToast("请先安装高德/百度地图App");

        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(h5.getPackageManager()).installPackage(amap);
        // The dialog log is cleared so that the latest dialog found next can only be the one this
        // call opens.
        ShadowDialog.reset();
        js.locationParam("{\"address\":\"深圳市南山区后海大道2388号\"}");
        // The choice dialog appears asynchronously, after geocoding, so the test waits for it
        // rather than reading it at once.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent nav = started(h5, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        // With only AMap installed, the positive button opens AMap route planning to the geocoded
        // point, whose coordinates begin 22.517 and 113.93.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("amapuri://route/plan/?dlat=22.517&dlon=113.93"));

        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(h5.getPackageManager()).installPackage(baidu);
        // The call is made on its own thread and joined, then the main looper is idled so that any
        // dialog it posts gets shown.
        Thread bridge = new Thread(() -> { // as the page calls it: on the web view's own thread
            try {
                js.locationParam("{\"latitude\":22.5,\"longitude\":113.9,\"address\":\"\"}");
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        });
        bridge.start();
        bridge.join();
        ShadowLooper.idleMainLooper();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AMap (GCJ-02) coordinates are moved to Baidu's BD-09 ones
        String uri = started(h5, i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString();
        assertTrue(uri, uri.startsWith("baidumap://map/navi?coord_type=bd09ll&location=22.50"));
        // The converted latitude still starts with 22.50, but the URI must not hold the raw pair
        // 22.5,113.9, which shows a conversion took place.
        assertFalse(uri.contains("location=22.5,113.9&"));
    }

    @Test
    public void bridgeOpensNativeScreensAndClosesThePage() throws Exception {
        MainActivity main = login("13930000105");
        H5Activity h5 = page(main, "knowledgeOrder", "");
        AppJsKit js = bridge(h5);
        // An empty order id is refused with a toast and starts nothing; a real id opens
        // AskDetailNewActivity with it as "uuid".
        js.toAskOrderDetail("");
        assertEquals("订单ID不能为空", toast());
        js.toAskOrderDetail("o1");
        Intent ask = started(h5, AskDetailNewActivity.class);
        assertEquals("o1", ask.getStringExtra("uuid"));
        // The two-argument call with true opens SitInDetailActivity in place of the ask detail
        // screen.
        js.toAskOrderDetail("o2", true);
        assertEquals("o2", started(h5, SitInDetailActivity.class).getStringExtra("uuid"));
        js.toSearchPage();
        started(h5, SearchActivity.class);

        // toMainActivity brings Main up and its tab follows: 1 the Find tab, 2 Home
        RadioGroup tabs = main.findViewById(R.id.main_btn_group);
        js.toMainActivity(1);
        started(h5, MainActivity.class);
        assertEquals(tabs.getChildAt(3).getId(), tabs.getCheckedRadioButtonId());
        js.toMainActivity(2);
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());
        js.sharedPage();
        // sharedPage starts MainActivity with "index" 2, and a MainActivity built from that intent
        // shows tab child 2 checked.
        Intent shared = started(h5, MainActivity.class);
        assertEquals(2, shared.getIntExtra("index", -1));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
        RadioGroup tabs2 = again.findViewById(R.id.main_btn_group);
        assertEquals(tabs2.getChildAt(2).getId(), tabs2.getCheckedRadioButtonId());

        js.startFunction("服务已开通");
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("服务已开通", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // onSumResult shows its number as a toast, and 42 becomes the text "42".
        js.onSumResult(42);
        assertEquals("42", ShadowToast.getTextOfLatestToast());
        js.hideTitleView();
        // hideTitleView posts its change to the main thread, so the looper is idled before the
        // toolbar's visibility is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, h5.findViewById(R.id.toolbar).getVisibility());
        // finishAll finishes with RESULT_OK and returns its argument in the "data" extra.
        js.finishAll("ok");
        assertTrue(h5.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(h5).getResultCode());
        assertEquals("ok", shadowOf(h5).getResultIntent().getStringExtra("data"));

        // A second page is opened because h5 is already finishing; finishPage also posts its work,
        // hence the idle.
        H5Activity other = page(main, "vouchers", "");
        bridge(other).finishPage();
        ShadowLooper.idleMainLooper();
        assertTrue(other.isFinishing());
    }

    @Test
    public void photosPageAndVideoPlaysFromTheServer() throws Exception {
        String base = SERVER.baseUrl();
        // Two image URLs on the test server are shown starting at index 1, so the pager has two
        // pages and the second is current.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(base + "files/seed-a.png", base + "files/seed-b.png"));
        ImageActivity images = Robolectric.buildActivity(ImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class).putExtra("url", urls).putExtra("index", 1)).setup().get();
        ViewPager pager = images.findViewById(R.id.img_vp);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // both pictures come from the server into their pages
        waitUntil(() -> {
            // The wait only ends when there are exactly two page views and each PhotoView already
            // holds a decoded BitmapDrawable.
            for (int i = 0; i < pager.getChildCount(); i++)
                if (!(((PhotoView) pager.getChildAt(i).findViewById(R.id.img_src)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable)) return false;
            return pager.getChildCount() == 2;
        });

        // The 12 bytes are uploaded under the name clip.mp4, and the URL the server returns keeps
        // the .mp4 ending.
        String video = upload("clip.mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        assertTrue(video.endsWith(".mp4"));
        // ShadowMediaPlayer only prepares data sources it knows about, so this URL is registered
        // with a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_url", video)).setup().get();
        JzvdStd jz = player.findViewById(R.id.jz_video);
        assertEquals(video, jz.jzDataSource.getCurrentUrl().toString());
        // the screen hands the player its surface, then the decoder plays the served file
        jz.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(false), 640, 360);
        // playing after prepared (the player marks it playing at once when the address reads as audio, such as a
        // served name holding "aac"), or already played to the end
        waitUntil(() -> (jz.state == Jzvd.STATE_PREPARED || jz.state == Jzvd.STATE_PLAYING) && jz.mediaInterface.isPlaying()
                || jz.state == Jzvd.STATE_AUTO_COMPLETE);
        // The player's close button finishes the whole screen.
        click(player, R.id.jz_close);
        assertTrue(player.isFinishing());
        // an address that can't be read plays with no poster frame
        String gone = SERVER.baseUrl() + "files/gone.mp4";
        // The metadata retriever is told to throw for this URL, which is how an unreadable address
        // is simulated.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(gone, new java.util.HashMap<>()),
                new RuntimeException("setDataSource failed"));
        VideoActivity none = Robolectric.buildActivity(VideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("video_url", gone)).setup().get();
        pause();
        // After pending work settles, the screen has still not closed, so a failed poster frame
        // does not end it.
        assertFalse(none.isFinishing());
    }

    /** Uploads a file through the app's upload route, as the question form does, and returns its URL. */
    private static String upload(String name, byte[] bytes) throws Exception {
        // The bytes go up as a multipart form part named "file", the same field name the upload
        // route reads.
        okhttp3.RequestBody file = okhttp3.RequestBody.create(okhttp3.MediaType.parse("multipart/form-data"), bytes);
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", name, file).build();
        okhttp3.Request req = new okhttp3.Request.Builder().url(SERVER.baseUrl() + "utility/file/uploadFile?type=other").post(body).build();
        // try-with-resources closes the response; a body that is not a JSON object with a string
        // "data" field makes this throw.
        try (okhttp3.Response res = new okhttp3.OkHttpClient().newCall(req).execute()) {
            return com.google.gson.JsonParser.parseString(res.body().string()).getAsJsonObject().get("data").getAsString();
        }
    }
}
