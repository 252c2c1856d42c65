/*
 * Robolectric tests that drive the technician list, qualification page, expert finder, the ask
 * screen, the open-questions list and the sitting-in flow through the real screens, starting from
 * the launched MainActivity. Each test logs in its own phone number. It then builds any
 * server-side orders it needs through ApiService calls made with tokens from the same login routes
 * the app uses. It then taps views and waits on adapter data or text. The location fix must come
 * before the technician list opens, because that list is filtered by the stored current city.
 * later() must run between taps on the same control, because it advances both the looper clock and
 * the real clock that the tap guard reads.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.huantansheng.easyphotos.PickerActivity;
import com.torvonor.car.activity.AskDetailNewActivity;
import com.torvonor.car.activity.AskEveryoneActivity;
import com.torvonor.car.activity.ChooseAddressActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.ImageActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.activity.PayStatusActivity;
import com.torvonor.car.activity.QualificationActivity;
import com.torvonor.car.activity.QuestionAnswerActivity;
import com.torvonor.car.activity.SitInDetailActivity;
import com.torvonor.car.activity.TechnicianListActivity;
import com.torvonor.car.adapter.PicAdapter;
import com.torvonor.car.adapter.ProblemAdapter;
import com.torvonor.car.adapter.QuestionAnswerAdapter;
import com.torvonor.car.adapter.SquareAdapter;
import com.torvonor.car.adapter.TechnicianAdapter;
import com.torvonor.car.base.bean.PicEntity;
import com.torvonor.car.base.bean.RushOrderDetailBean;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.bean.req.AskExpertReq;
import com.torvonor.car.base.bean.req.PayAuditReq;
import com.torvonor.car.base.bean.req.PayOrderReq;
import com.torvonor.car.base.bean.req.ReplyRushReq;
import com.torvonor.car.base.bean.req.UserLoginReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.fragment.FQSquareListFragment;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.ProblemListFragment;
import com.torvonor.car.fragment.QuestionAnswerFragment;
import com.torvonor.car.utils.AppJsKit;
import com.torvonor.car.utils.RetrofitUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Technicians, experts, asking and sitting in (jobs 20-27), driven from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class ExpertTest {
    /**
     * Every test runs under the rule from freshApp(), so the tests share no logged-in user or
     * orders through fields of this class.
     */
    @Rule
    public final TestRule app = freshApp();

    // ---- drivers ----

    /** The device's part: one AMap fix in Shenzhen, which the app turns into its current city. */
    static void locate(MainActivity main) {
        // The provider name, city and coordinates are set on the fix before it reaches
        // onLocationChanged, which is where the app derives its current city.
        AMapLocation fix = new AMapLocation("gps");
        fix.setCity("深圳市");
        fix.setLatitude(22.54);
        fix.setLongitude(114.05);
        main.onLocationChanged(fix);
        // The city uuid is only stored after the fix is handled, so waiting here keeps later list
        // requests from going out without a city.
        waitUntil(() -> "440300".equals(MyApplication.getCurrentCityUuid()));
    }

    /** Opens a Find page: 0 experts, 1 open questions, 2 sitting in. */
    static void find(MainActivity main, int page) {
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(3).performClick();
        // The bottom tab switch has to settle, and its tap guard has to pass, before the tab group
        // inside the Find page exists and takes a tap.
        later();
        ((RadioGroup) main.findViewById(R.id.quiz_tab_group)).getChildAt(page).performClick();
        later();
    }

    /** Lets the clock run on, so layout passes happen and double-tap guards let the next tap through. */
    static void later() {
        // Advances Robolectric's main-looper clock by 600 ms, which runs posted layout and delayed
        // tasks without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        try {
            // Wall time has to pass as well as looper time; if this sleep were shortened below the
            // guard's interval, the next tap on the same view would be dropped.
            Thread.sleep(510); // TimeOnClick reads the real clock
        } catch (InterruptedException e) {
            // An interrupt becomes a test failure, so the test never goes on with the guard still
            // blocking taps.
            throw new AssertionError(e);
        }
    }

    /**
     * Every list screen used here names its RecyclerView rv_list, so one lookup serves activities,
     * through their decor view, and fragments, through their root view.
     */
    static RecyclerView list(View root) {
        return root.findViewById(R.id.rv_list);
    }

    /**
     * A client built on the app's own BASE_URL, so test setup reaches the same server that the
     * screens under test read from.
     */
    static ApiService api() {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class);
    }

    /** A token for the phone, logged in through the login routes that the app calls. */
    static String token(String phone) {
        // Requesting a code first makes the server issue one, and SERVER.lastCode reads it back,
        // so the login needs no message to a real phone.
        api().getVerificationCode(phone).blockingFirst();
        UserLoginReq req = new UserLoginReq();
        req.setPhoneValue(phone);
        req.setCode(SERVER.lastCode(phone));
        // blockingFirst waits for the single response; the token comes from the data of the login
        // reply.
        return api().userLogin(req).blockingFirst().getData().getToken();
    }

    /**
     * The owner's paid consult (directed when an expert is given). With a technician, it is grabbed, the technician asks
     * for more, the owner adds it and the technician answers. Returns the order uuid.
     */
    static String consult(String owner, String tech, String title, String expert) {
        // Builds the same request the ask screen sends, filled with fixed type, brand and model
        // ids and a fixed symptom text that the sit-in detail test later expects to see.
        AskExpertReq q = new AskExpertReq();
        q.setConsultTitle(title);
        q.setConsultContent("冷车启动抖动");
        q.setTechnicalTypeUuid("6301");
        q.setVehicleBrand("000101");
        q.setVehicleModel("00010101");
        // A mutable list holding one image URL under the test server's files path, so the order
        // carries a server-hosted picture.
        q.setConsultImgList(new ArrayList<>(List.of(SERVER.baseUrl() + "files/ask.png")));
        q.setTechnicianUuid(expert);
        // The reply's data is the new order uuid, which every later step and the caller use.
        String order = api().consultOrder(owner, q).blockingFirst().getData();
        // The order is marked paid on the server side, without the app's pay screen, so
        // technicians and the square can see it.
        backend.Backoffice.paidByGateway(SERVER, order);
        // With no technician the order stays paid and open; the open-questions test relies on this
        // state.
        if (tech == null) return order;
        // Grabbing needs the consult uuid from the order detail, not the order uuid, so the detail
        // is fetched first.
        api().grabRushOrder(tech, api().queryRushOrderDetail(owner, order).blockingFirst().getData().getConsultUuid()).blockingFirst();
        // One mutable map serves both the technician's request for more and the owner's
        // supplement; only appendConsulInfo changes between the two calls, so both act on the same
        // order.
        Map<String, Object> m = new HashMap<>(Map.of("orderUuid", order, "appendConsulInfo", "请提供故障码", "consultImgList", List.of()));
        api().consultOrderAppendConsultDescribe(tech, m).blockingFirst();
        m.put("appendConsulInfo", "故障码P0301");
        api().consultOrderAppend(owner, m).blockingFirst();
        ReplyRushReq answer = new ReplyRushReq();
        answer.setOrderUuid(order);
        answer.setAnswerContent("更换第一缸点火线圈");
        answer.setAnswerImgList(List.of());
        // Only the reply's success flag is asserted; the sit-in detail test reads the answer text
        // back from the server.
        assertTrue(api().replyRush(tech, answer).blockingFirst().isSuccess());
        return order;
    }

    /**
     * Reads the token the app saved after login from the default SPUtils store; the last test
     * blanks this same key.
     */
    static String myToken() {
        return SPUtils.getInstance().getString("user_token");
    }

    /**
     * A 4x4 bitmap compressed losslessly gives real PNG bytes, so the camera file and picker
     * streams decode and upload like a photo.
     */
    static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Taps the plus of the photo grid and then camera or album in the sheet it opens. */
    static void addPhoto(AskEveryoneActivity ask, int choice) {
        // The last grid item is the plus tile while fewer than six photos are held, so tapping it
        // opens the camera-or-album sheet.
        RecyclerView pics = ask.findViewById(R.id.desc_src_rv);
        row(pics, pics.getAdapter().getItemCount() - 1).findViewById(R.id.pic_layout).performClick();
        // The sheet is a popup window, so it is found as the application's latest popup rather
        // than in the activity's views.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    /** Album: EasyPhotos' picker asks the system picker, which hands back a content uri; waits for the upload. */
    static void fromAlbum(AskEveryoneActivity ask) {
        // The count before adding tells the final wait when the upload has landed.
        int had = ((RecyclerView) ask.findViewById(R.id.desc_src_rv)).getAdapter().getItemCount();
        addPhoto(ask, R.id.photo_picker);
        // Tapping album starts EasyPhotos' PickerActivity, which in turn asks the system picker
        // for a result.
        PickerActivity picker = next(ask, PickerActivity.class);
        Intent system = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, system.getAction());
        // nanoTime gives each call its own content uri, so repeated album picks, such as the six
        // in the limit test, never reuse one registered stream.
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
        // The shadow resolver serves the PNG bytes for that uri when the picker opens it.
        shadowOf(picker.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png()));
        shadowOf(picker).receiveResult(system, Activity.RESULT_OK, new Intent().setData(picked));
        // The picker finishes once it has handled the system result; returnResult then hands its
        // result to the ask screen.
        waitUntil(picker::isFinishing);
        returnResult(ask, picker);
        RecyclerView pics = ask.findViewById(R.id.desc_src_rv);
        List<PicEntity> all = ((PicAdapter) pics.getAdapter()).getData();
        // With two photos and the plus (had = 3), the list grows to 4. With five photos and the
        // plus (had = 6), the size stays 6, and entry 5 stops being the default tile.
        waitUntil(() -> all.size() > had || !all.get(had - 1).isDefault()); // the sixth fills the plus itself
    }

    // ---- jobs ----

    @Test
    public void technicianListFiltersAndOpens() {
        // Each test uses its own phone number, so server-side users and orders from different
        // tests do not mix.
        MainActivity main = login("13940000001");
        // The fix comes before the list opens, so the first request already carries the current
        // city.
        locate(main);
        fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_jishi_all).performClick();
        TechnicianListActivity techs = next(main, TechnicianListActivity.class);
        RecyclerView rv = list(techs.getWindow().getDecorView());
        List<TechnicianDetailBean.DataBean> rows = ((TechnicianAdapter) rv.getAdapter()).getData();
        // The first page arrives asynchronously; then each row must belong to the located city.
        waitUntil(() -> rows.size() > 0);
        for (TechnicianDetailBean.DataBean t : rows) assertEquals("深圳市", t.getAddressCityName());

        click(techs, R.id.ll_type);
        choose("专家技师");
        // The expert level filter leaves two technicians, each with cybAuth 1.
        waitUntil(() -> rows.size() == 2);
        for (TechnicianDetailBean.DataBean t : rows) assertEquals(1, t.getCybAuth());
        click(techs, R.id.ll_brand);
        choose("本田");
        // The brand filter narrows the result to one technician, and the brand label shows the
        // chosen brand.
        waitUntil(() -> rows.size() == 1 && "李师傅".equals(rows.get(0).getUserNameF()));
        assertEquals("本田", text(techs, R.id.tv_brand));
        click(techs, R.id.ll_technology_type);
        choose("电工");
        // A technology type with no match must both empty the data and show the no-data image.
        waitUntil(() -> rows.isEmpty() && techs.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
        // The same filter is tapped again next, so the tap guard must expire first.
        later();
        click(techs, R.id.ll_technology_type);
        choose("空调");
        waitUntil(() -> rows.size() == 1);

        View row = row(rv, 0);
        // The ask button opens the ask screen in expert mode for this technician's uuid.
        row.findViewById(R.id.tv_btn_ask).performClick();
        Intent ask = shadowOf(techs).getNextStartedActivity();
        assertEquals(AskEveryoneActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra("is_zhuanjia", false));
        assertEquals("t002", ask.getStringExtra("uuid"));
        // The service button opens an H5 page named by the url extra, with a JSON param carrying
        // the technician uuid.
        row.findViewById(R.id.tv_btn_service).performClick();
        Intent service = shadowOf(techs).getNextStartedActivity();
        assertEquals("yuyueJs", service.getStringExtra("url"));
        assertEquals("{\"uuid\":\"t002\"}", service.getStringExtra("param"));
        // Tapping the row body opens the qualification page, whose name arrives after its own
        // request.
        row.findViewById(R.id.ll_layout).performClick();
        QualificationActivity q = next(techs, QualificationActivity.class);
        waitUntil(() -> "李师傅".equals(text(q, R.id.tv_name)));
    }

    @Test
    public void technicianListPagesUntilItHoldsTheCityTotal() {
        // i = 0 gives the phone 13940000110 and i = 10 gives 13940000120; with the existing users,
        // these push the city total past one page of ten.
        for (int i = 0; i < 11; i++) token("139400001" + (10 + i)); // every user is a technician in the default city
        MainActivity main = login("13940000009");
        locate(main);
        // The expected total comes from the same list call, filtered by the same city uuid that
        // the screen uses.
        int total = api().getExpertTechnicianList(myToken(), new HashMap<>(Map.of("cityUuid", "440300"))).blockingFirst().getTotal();
        fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_jishi_all).performClick();
        TechnicianListActivity techs = next(main, TechnicianListActivity.class);
        RecyclerView rv = list(techs.getWindow().getDecorView());
        List<TechnicianDetailBean.DataBean> rows = ((TechnicianAdapter) rv.getAdapter()).getData();
        // The first page holds ten rows.
        waitUntil(() -> rows.size() == 10);
        while (rows.size() < total) {
            int had = rows.size();
            row(rv, had - 1); // showing the last row asks for the next page
            // Binding the last row asks for another page; waiting for growth each round guarantees
            // progress, so the loop ends at the total.
            waitUntil(() -> rows.size() > had);
        }
        // Binding the last row once more after everything is loaded must not append rows again.
        row(rv, rows.size() - 1);
        later();
        assertEquals(total, rows.size());
    }

    @Test
    public void qualificationShowsProfileCountsCertificatesAndButtons() {
        MainActivity main = login("13940000002");
        locate(main);
        fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_jishi_all).performClick();
        TechnicianListActivity techs = next(main, TechnicianListActivity.class);
        RecyclerView rv = list(techs.getWindow().getDecorView());
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        waitUntil(() -> { // a tap while the brands still load fetches them again; the user taps once they are in
            click(techs, R.id.ll_brand);
            return popup() != null;
        });
        // The brand filter leaves the single expert whose profile is checked below.
        choose("本田");
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.ll_layout).performClick();
        QualificationActivity q = next(techs, QualificationActivity.class);
        waitUntil(() -> "李师傅".equals(text(q, R.id.tv_name)));
        // Score, city and counts are formatted strings built from the profile reply; the level and
        // brand lines use fixed spacing, and each brand is followed by two spaces.
        assertEquals("评分：4.8 分", text(q, R.id.tv_score));
        assertEquals("深圳市", text(q, R.id.tv_city));
        assertEquals("21", text(q, R.id.tv_ask_count));
        assertEquals("1", text(q, R.id.tv_case_count));
        assertEquals("8", text(q, R.id.tv_service_count));
        assertEquals("技师级别      专家技师", text(q, R.id.tv_cyb_auth));
        assertEquals("维修品牌      丰田  本田  ", text(q, R.id.tv_brand));
        // an expert in the current city who is online: both buttons
        assertEquals(View.VISIBLE, q.findViewById(R.id.tv_btn1).getVisibility());
        assertEquals(View.VISIBLE, q.findViewById(R.id.tv_btn2).getVisibility());
        LinearLayout content = q.findViewById(R.id.ll_content);
        assertEquals(6, content.getChildCount()); // two titles, host + state images, certificate front + back
        // The third child opens the image viewer with a two-url list positioned at index 1, so
        // each image group passes its own pair of urls.
        content.getChildAt(2).performClick();
        Intent image = shadowOf(q).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(1, image.getIntExtra("index", -1));
        assertEquals(2, image.getStringArrayListExtra("url").size());
        // Both bar buttons start the same targets as the list row's ask and service buttons.
        click(q, R.id.tv_btn1);
        Intent ask = shadowOf(q).getNextStartedActivity();
        assertTrue(ask.getBooleanExtra("is_zhuanjia", false));
        assertEquals("t002", ask.getStringExtra("uuid"));
        click(q, R.id.tv_btn2);
        assertEquals("yuyueJs", shadowOf(q).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void qualificationButtonsFollowLevelCityAndCaller() {
        MainActivity main = login("13940000003");
        locate(main);
        // Columns are technician uuid, then whether the ask button and the service button are
        // expected to show.
        String[][] cases = {{"t004", "1", "0"}, {"t003", "0", "1"}};
        for (String[] c : cases) {
            // The screen is built directly with is_show_btn set, as a caller that wants the button
            // bar would start it.
            QualificationActivity q = Robolectric.buildActivity(QualificationActivity.class, new Intent()
                    .putExtra("user_uuid", c[0]).putExtra("is_show_btn", true)).setup().get();
            // Button visibility is only decided once the profile has loaded, so the check waits
            // for the name.
            waitUntil(() -> !text(q, R.id.tv_name).isEmpty());
            // The uuid is the failure message, so a failing row names its technician.
            assertEquals(c[0], "1".equals(c[1]), q.findViewById(R.id.tv_btn1).getVisibility() == View.VISIBLE);
            assertEquals(c[0], "1".equals(c[2]), q.findViewById(R.id.tv_btn2).getVisibility() == View.VISIBLE);
        }
        // without is_show_btn (as from the experts list) the bar stays hidden
        QualificationActivity q = Robolectric.buildActivity(QualificationActivity.class, new Intent().putExtra("user_uuid", "t001")).setup().get();
        waitUntil(() -> "王师傅".equals(text(q, R.id.tv_name)));
        assertEquals(View.GONE, q.findViewById(R.id.ll_btn).getVisibility());
        // an unknown technician closes the screen
        QualificationActivity none = Robolectric.buildActivity(QualificationActivity.class, new Intent().putExtra("user_uuid", "t999")).setup().get();
        waitToast("暂无技师信息");
        assertTrue(none.isFinishing());
    }

    @Test
    public void expertsFilterShowSubsidisedPriceAndOpen() {
        MainActivity main = login("13940000004");
        find(main, 0);
        QuestionAnswerFragment qa = fragment(main, QuestionAnswerFragment.class);
        RecyclerView rv = list(qa.getView());
        QuestionAnswerAdapter adapter = (QuestionAnswerAdapter) rv.getAdapter();
        // Prices are only checked once both the four experts and the base fee of 25 are in.
        waitUntil(() -> adapter.getData().size() == 4 && adapter.getBaseFee() == 25f);
        View first = row(rv, 0);
        // Each row shows the platform's subsidised base fee next to the expert's own price of 30.
        assertEquals("补贴价¥25", text(first, R.id.item_to));
        assertEquals("¥30", text(first, R.id.tv_money));

        qa.getView().findViewById(R.id.case_brand).performClick();
        choose("宝马");
        waitUntil(() -> adapter.getData().size() == 2);
        qa.getView().findViewById(R.id.case_type).performClick();
        choose("钣喷");
        waitUntil(() -> adapter.getData().size() == 1 && "陈师傅".equals(adapter.getData().get(0).getName()));
        qa.getView().findViewById(R.id.case_type).performClick();
        choose("全部类型");
        // The all-types choice clears only the type filter; the brand filter stays, so two rows
        // come back.
        waitUntil(() -> adapter.getData().size() == 2);
        qa.getView().findViewById(R.id.case_city).performClick();
        // The city filter opens ChooseAddressActivity, and its result is delivered to the hosting
        // MainActivity, not to the fragment directly.
        ChooseAddressActivity city = next(main, ChooseAddressActivity.class);
        RecyclerView cities = city.findViewById(R.id.rv_list);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() > 1);
        choose(cities, "广州市");
        returnResult(main, city);
        // The chosen city narrows the list to one expert, and the city label shows the chosen
        // city.
        waitUntil(() -> adapter.getData().size() == 1 && "t004".equals(adapter.getData().get(0).getUuid()));
        assertEquals("广州市", text(qa.getView(), R.id.case_city));

        View r = row(rv, 0);
        // The row's price button opens the ask screen in expert mode for that row's uuid.
        r.findViewById(R.id.item_to).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(AskEveryoneActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(ask.getBooleanExtra("is_zhuanjia", false));
        assertEquals("t004", ask.getStringExtra("uuid"));
        r.findViewById(R.id.item_zz).performClick();
        assertEquals("t004", next(main, QualificationActivity.class).getIntent().getStringExtra("user_uuid"));
        qa.getView().findViewById(R.id.tv_btn).performClick();
        // Reading the extra with a default of true means an absent extra fails as well: the bottom
        // button must pass false explicitly.
        assertFalse(next(main, AskEveryoneActivity.class).getIntent().getBooleanExtra("is_zhuanjia", true));
    }

    @Test
    public void askEveryoneWithCameraAndAlbumPhotosCreatesOrderAndOpensPay() throws IOException {
        MainActivity main = login("13940000005");
        find(main, 0);
        fragment(main, QuestionAnswerFragment.class).getView().findViewById(R.id.tv_btn).performClick();
        AskEveryoneActivity ask = next(main, AskEveryoneActivity.class);
        assertEquals("向全国技师提问", text(ask, R.id.ask_title));
        // Both hints are built from prices fetched from the server, so they are awaited rather
        // than read at once.
        waitUntil(() -> text(ask, R.id.ask_hint1).equals("向全国技师提问，平台统一价格：10.00/次")
                && text(ask, R.id.ask_hint2).equals("平台补贴价：5.00/次"));
        click(ask, R.id.ask_type);
        choose("机修");
        click(ask, R.id.ask_brand);
        ViewGroup content = ask.findViewById(android.R.id.content);
        // The brand sheet is added as the last child of the content view, not as a popup window,
        // so it is found there.
        View sheet = content.getChildAt(content.getChildCount() - 1);
        TextView box = sheet.findViewById(R.id.et_search);
        box.setText("大");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key: no key event
        // The search keeps only brands matching the typed text, leaving one.
        assertEquals(1, ((RecyclerView) sheet.findViewById(R.id.rv_list)).getAdapter().getItemCount());
        choose(sheet.findViewById(R.id.rv_list), "大众");
        RecyclerView models = sheet.findViewById(R.id.rv_sub_list);
        // Models load only after a brand is chosen.
        waitUntil(() -> models.getAdapter().getItemCount() == 2);
        choose(models, "帕萨特");
        assertEquals("大众", text(ask, R.id.ask_brand));
        assertEquals("帕萨特", text(ask, R.id.ask_model));
        type(ask, R.id.desc_title, "怠速抖动");
        type(ask, R.id.desc_content, "冷车启动后怠速抖动，故障灯亮");

        // camera: the camera app writes the photo where the app asked and answers OK
        shadowOf(ask.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_MEDIA_LOCATION, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        addPhoto(ask, R.id.photo_camera);
        Intent camera = shadowOf(ask).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app names the output uri; its last segment is the file name inside the app's
        // external apk folder that is written below.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(new File(ask.getExternalFilesDir("apk"), out.getLastPathSegment()))) {
            f.write(png());
        }
        // The data is null because the photo is already at the output location; RESULT_OK alone
        // makes the app read and upload it.
        shadowOf(ask).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView pics = ask.findViewById(R.id.desc_src_rv);
        // Two items means one photo plus the plus tile.
        waitUntil(() -> pics.getAdapter().getItemCount() == 2);

        fromAlbum(ask);
        assertEquals(3, pics.getAdapter().getItemCount());
        // The description hint hides once photos are present.
        assertEquals(View.GONE, ask.findViewById(R.id.tv_desc_hint).getVisibility());

        click(ask, R.id.submit);
        PayActivity pay = next(ask, PayActivity.class);
        // Order type 2 is what the ask-everyone path passes to the pay screen.
        assertEquals(2, pay.getIntent().getIntExtra("order_type", 0));
        String order = pay.getIntent().getStringExtra("order_uuid");
        // The order is read back from the server to prove that the screen sent every field.
        RushOrderDetailBean.DataBean d = api().queryRushOrderDetail(myToken(), order).blockingFirst().getData();
        assertEquals("00001", d.getOrderSubSts());
        assertEquals(2, d.getConsultRes().getConsultType());
        assertEquals("怠速抖动", d.getConsultRes().getTitle());
        assertEquals("帕萨特", d.getConsultRes().getVehicleModelName());
        assertEquals("机修", d.getConsultRes().getTechnicalTypeName());
        assertEquals(2, d.getConsultRes().getConsultImgList().size());
        // Each image URL starts at the test server, so the photos were uploaded before submit
        // rather than sent as local paths.
        for (String url : d.getConsultRes().getConsultImgList()) assertTrue(url, url.startsWith(SERVER.baseUrl()));
        waitUntil(() -> text(pay, R.id.pay_amount).startsWith("¥"));
    }

    @Test
    public void askEveryoneTakesAtMostSixPhotosAndARemovalBringsThePlusBack() {
        login("13940000010");
        // The ask screen is built directly, with no expert extras, for the open mode.
        AskEveryoneActivity ask = Robolectric.buildActivity(AskEveryoneActivity.class).setup().get();
        shadowOf(ask.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_MEDIA_LOCATION,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView pics = ask.findViewById(R.id.desc_src_rv);
        List<PicEntity> all = ((PicAdapter) pics.getAdapter()).getData();
        // Six album picks fill every slot, so no plus tile remains.
        for (int i = 0; i < 6; i++) fromAlbum(ask);
        assertEquals(6, all.size());
        for (PicEntity p : all) assertFalse(p.isDefault());
        // Removing the third photo keeps the size at six because the plus tile comes back as the
        // last entry.
        row(pics, 2).findViewById(R.id.business_pic_clear).performClick();
        assertEquals(6, all.size());
        assertTrue(all.get(5).isDefault());
    }

    @Test
    public void askEveryoneRefusesEachMissingField() {
        MainActivity main = login("13940000006");
        find(main, 0);
        fragment(main, QuestionAnswerFragment.class).getView().findViewById(R.id.tv_btn).performClick();
        AskEveryoneActivity ask = next(main, AskEveryoneActivity.class);
        waitUntil(() -> !text(ask, R.id.ask_hint1).isEmpty());
        // The model picker refuses before a brand is chosen.
        click(ask, R.id.ask_model);
        waitToast("请先选择车辆品牌");
        // Submit checks the technical type before the title and the content.
        click(ask, R.id.submit);
        waitToast("请选择技术类型");
        // the types may still be on their way: the picker opens once they are in
        waitUntil(() -> popup() != null || !ask.findViewById(R.id.ask_type).performClick());
        choose("电工");
        later();
        click(ask, R.id.submit);
        waitToast("请输入标题");
        type(ask, R.id.desc_title, "大灯不亮");
        later();
        click(ask, R.id.submit);
        waitToast("请输入故障现象");
        // No refusal may have opened a screen: any intent recorded so far must have no component.
        for (Intent i; (i = shadowOf(ask).getNextStartedActivity()) != null; ) assertNull(i.getComponent());
        // brand and model are optional
        type(ask, R.id.desc_content, "左侧大灯不亮");
        later();
        click(ask, R.id.submit);
        // Brand and model were never chosen, yet the pay screen opens.
        assertEquals(2, next(ask, PayActivity.class).getIntent().getIntExtra("order_type", 0));
    }

    @Test
    public void askChosenExpertPicksAnotherTechnicianAndCreatesDirectedOrder() {
        MainActivity main = login("13940000007");
        find(main, 0);
        QuestionAnswerFragment qa = fragment(main, QuestionAnswerFragment.class);
        RecyclerView rv = list(qa.getView());
        waitUntil(() -> rv.getAdapter().getItemCount() == 4);
        int t001 = 0;
        while (!"t001".equals(((QuestionAnswerAdapter) rv.getAdapter()).getData().get(t001).getUuid())) t001++;
        row(rv, t001).findViewById(R.id.item_to).performClick();
        AskEveryoneActivity ask = next(main, AskEveryoneActivity.class);
        assertEquals("向专家提问", text(ask, R.id.ask_title));
        // In expert mode the type picker is hidden, and the expert's name and price fill in after
        // a request.
        assertEquals(View.GONE, ask.findViewById(R.id.ask_type_layout).getVisibility());
        waitUntil(() -> "王师傅".equals(text(ask, R.id.expert_name)) && text(ask, R.id.ask_hint1).contains("30.00"));
        assertEquals("擅长：大众/丰田", text(ask, R.id.expert_gt));

        click(ask, R.id.tv_to_jshi);
        // Choosing another expert reuses the finder fragment inside QuestionAnswerActivity, with
        // the ask-everyone bar hidden.
        QuestionAnswerActivity pickerScreen = next(ask, QuestionAnswerActivity.class);
        QuestionAnswerFragment picking = fragment(pickerScreen, QuestionAnswerFragment.class);
        RecyclerView experts = list(picking.getView());
        waitUntil(() -> experts.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, picking.getView().findViewById(R.id.fl_btn).getVisibility());
        int t002 = 0;
        while (!"t002".equals(((QuestionAnswerAdapter) experts.getAdapter()).getData().get(t002).getUuid())) t002++;
        row(experts, t002).findViewById(R.id.item_to).performClick();
        // In picking mode, the row's price button returns the expert and closes the finder instead
        // of opening a new ask screen.
        assertTrue(pickerScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pickerScreen).getResultCode());
        returnResult(ask, pickerScreen);
        waitUntil(() -> "李师傅".equals(text(ask, R.id.expert_name)));

        type(ask, R.id.desc_title, "空调不制冷");
        type(ask, R.id.desc_content, "压缩机不吸合");
        click(ask, R.id.submit);
        PayActivity pay = next(ask, PayActivity.class);
        RushOrderDetailBean.DataBean d = api().queryRushOrderDetail(myToken(), pay.getIntent().getStringExtra("order_uuid")).blockingFirst().getData();
        // Consult type 1 marks a directed order, as against 2 for ask-everyone.
        assertEquals(1, d.getConsultRes().getConsultType());
        assertEquals("t002", d.getConsultRes().getTechnicianUuid());
        // The order carries a technical type uuid even though the user never saw the type picker.
        assertEquals("6304", d.getConsultRes().getTechnicalTypeUuid());
        // The amount is the expert's own price of 30, not the subsidised base fee.
        assertEquals("30", d.getOrderAmount());
    }

    @Test
    public void myOpenQuestionsListCountAndOpen() {
        MainActivity main = login("13940000008");
        // The user's own consult is made through the API with no technician, so it stays open.
        String mine = consult(myToken(), null, "我的刹车异响", null);
        find(main, 1);
        ProblemListFragment problems = fragment(main, ProblemListFragment.class);
        RecyclerView rv = list(problems.getView());
        ProblemAdapter adapter = (ProblemAdapter) rv.getAdapter();
        // The tab label shows the open count in brackets, with an optional plus after the number.
        waitUntil(() -> adapter.getData().size() > 0 && text(main, R.id.quiz_tab_ask).matches("正在提问\\(\\d+\\+?\\)"));
        int i = 0;
        while (!mine.equals(adapter.getData().get(i).getUuid())) i++;
        View r = row(rv, i);
        assertEquals("我的刹车异响", text(r, R.id.tv_title));
        r.performClick();
        assertEquals(mine, next(main, AskDetailNewActivity.class).getIntent().getStringExtra("uuid"));
        // The my-questions link opens the H5 order page, with the logged-in user's uuid in a JSON
        // param.
        problems.getView().findViewById(R.id.tv_to_my_problem).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("knowledgeOrder", h5.getStringExtra("url"));
        assertEquals("{\"userId\":\"" + SPUtils.getInstance().getString("user_uuid") + "\"}", h5.getStringExtra("param"));
    }

    @Test
    public void sittingInPaysTheAuditorOrderAndOpensTheQuestion() {
        // The owner, the answering technician and the listener are three separate users; the
        // consult is answered before anyone sits in.
        String order = consult(token("13940000011"), token("13940000012"), "帕萨特旁听问题", null);
        MainActivity main = login("13940000013");
        find(main, 2);
        FQSquareListFragment square = fragment(main, FQSquareListFragment.class);
        RecyclerView rv = list(square.getView());
        SquareAdapter adapter = (SquareAdapter) rv.getAdapter();
        // The square reloads asynchronously, so the answered order is awaited by uuid.
        waitUntil(() -> adapter.getData().stream().anyMatch(a -> order.equals(a.getUuid())));
        int i = 0;
        while (!order.equals(adapter.getData().get(i).getUuid())) i++;
        View r = row(rv, i);
        assertEquals("帕萨特旁听问题", text(r, R.id.sq_title));
        // The button text carries the sit-in price of 2.
        assertEquals("¥:2去旁听", text(r, R.id.tv_btn));
        r.findViewById(R.id.tv_btn).performClick();
        PayActivity pay = next(main, PayActivity.class);
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥2"));
        // weChatPays completes payment from the pay screen and yields the status screen.
        PayStatusActivity status = weChatPays(pay);
        assertEquals("支付成功", text(status, R.id.pay_status_title));
        click(status, R.id.return_home);
        SitInDetailActivity detail = next(status, SitInDetailActivity.class);
        // return_home starts the sit-in detail first and then MainActivity with index 4.
        assertEquals(4, shadowOf(status).getNextStartedActivity().getIntExtra("index", 0)); // Main below it
        waitUntil(() -> text(detail, R.id.tv_ask_title).endsWith("帕萨特旁听问题"));
        assertEquals("订单金额      ¥2", text(detail, R.id.tv_order_money)); // the sit-in order just paid

        ((com.scwang.smart.refresh.layout.SmartRefreshLayout) square.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // yesOrNo of 1 marks the order as already sat in for this user.
        waitUntil(() -> adapter.getData().stream().anyMatch(a -> order.equals(a.getUuid()) && a.getYesOrNo() == 1));
        int j = 0;
        while (!order.equals(adapter.getData().get(j).getUuid())) j++;
        row(rv, j).findViewById(R.id.tv_btn).performClick(); // 已旁听 opens the same sit-in order
        // Both taps open the same sit-in order uuid.
        assertEquals(detail.getIntent().getStringExtra("uuid"), next(main, SitInDetailActivity.class).getIntent().getStringExtra("uuid"));
    }

    @Test
    public void sitInDetailShowsQuestionSupplementsAnswerOrderAndTechnician() {
        String owner = token("13940000021"), tech = token("13940000022");
        String order = consult(owner, tech, "朗逸换挡顿挫", null);
        MainActivity main = login("13940000023");
        PayAuditReq req = new PayAuditReq();
        req.setOrderUuid(order);
        // The sit-in order is created and paid through the API, with the channel set to alipay,
        // and then confirmed paid on the server side.
        String audit = api().addAuditorOrder(myToken(), req).blockingFirst().getData();
        PayOrderReq pay = new PayOrderReq();
        pay.setOrderUuid(audit);
        pay.setChannelType("alipay");
        api().payOrder(myToken(), pay).blockingFirst();
        backend.Backoffice.paidByGateway(SERVER, audit);
        // the H5 order list opens a sit-in order through the bridge
        find(main, 1);
        fragment(main, ProblemListFragment.class).getView().findViewById(R.id.tv_to_my_problem).performClick();
        H5Activity h5 = next(main, H5Activity.class);
        // The WebView's registered js_android object is called directly, as page script would call
        // it.
        AppJsKit js = (AppJsKit) shadowOf((android.webkit.WebView) h5.findViewById(R.id.wb_content)).getJavascriptInterface("js_android");
        js.toAskOrderDetail(audit, true);
        SitInDetailActivity d = next(h5, SitInDetailActivity.class);
        // The technician's name arrives last, so once it shows, the rest of the detail is in.
        waitUntil(() -> text(d, R.id.tv_jishi_name).equals("0022师傅"));
        // Each label is followed by six spaces; the lines echo the title, symptom, brand and type
        // from the consult, both supplements and the answer.
        assertEquals("标题      朗逸换挡顿挫", text(d, R.id.tv_ask_title));
        assertEquals("问题      冷车启动抖动", text(d, R.id.tv_ask_content));
        assertEquals("品牌      大众", text(d, R.id.tv_ask_brand));
        assertEquals("技术类型      机修", text(d, R.id.tv_ask_skill_type));
        assertEquals("描述内容      请提供故障码", text(d, R.id.tv_supply_describe_content));
        assertEquals("补充信息      故障码P0301", text(d, R.id.tv_supply_content));
        assertEquals("回答内容      更换第一缸点火线圈", text(d, R.id.tv_answer_content));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_answer_info).getVisibility());
        assertEquals("订单金额      ¥2", text(d, R.id.tv_order_money));
        // The pay channel chosen above shows as its display name, and the paid amount matches the
        // order amount.
        assertEquals("交易形式      支付宝", text(d, R.id.tv_order_pay_type));
        assertEquals("实际金额      ¥2", text(d, R.id.tv_order_sj_money));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_jishi_info).getVisibility());
        click(d, R.id.tv_jishi_zz);
        assertEquals(QualificationActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());

        SPUtils.getInstance().put("user_token", ""); // the call fails (401): the toast and an empty order
        // The same intent is rebuilt with the blank token, so only the failing request differs.
        SitInDetailActivity failed = Robolectric.buildActivity(SitInDetailActivity.class, d.getIntent()).setup().get();
        waitToast("HTTP 401 Unauthorized");
        // After the failure the label stays, with no amount filled in.
        assertTrue(text(failed, R.id.tv_order_money).startsWith("订单金额"));
    }
}
