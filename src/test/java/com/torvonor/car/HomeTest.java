/*
 * Robolectric tests for MainActivity's Home tab and the screens it leads to: the city picker, car
 * chip, banner, category grid, group buy, experts and the paged feed. Most tests call open, which
 * fills the main and home fields and waits for the store list to load. The list, text and param
 * helpers then read Home's views and the H5 intents that taps start. Tests that open with an
 * expired token instead search the fragments themselves for Home, because open would wait for
 * stores that depend on a login. Static helpers build location fixes, read row names, find
 * fragments, pull to refresh and click by text.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.activity.CaseDetailActivity;
import com.torvonor.car.activity.ChooseAddressActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.QualificationActivity;
import com.torvonor.car.activity.TechnicianListActivity;
import com.torvonor.car.activity.WebViewActivity;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.widget.ProgressWebView;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.QuestionAnswerFragment;
import com.torvonor.car.widget.AZBaseAdapter;
import com.youth.banner.Banner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity main;
    /**
     * The root view of the HomeFragment; list and text read from it, so it must be set before they
     * are called or they throw.
     */
    private View home;

    @Rule
    public final TestRule app = freshApp();

    private void open(String phone) {
        main = login(phone);
        // Takes the view of the last HomeFragment among the activity's top-level fragments; nested
        // fragments are not searched here.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        // The store list is the first feed to fill, so a non-empty adapter marks Home as loaded.
        waitUntil(() -> list(R.id.rv_sg_list).getAdapter().getItemCount() > 0);
    }

    private RecyclerView list(int id) {
        return home.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** The AMap fix that MainActivity's location listener gets on a device. */
    static AMapLocation fix(String city) {
        // Every fix has the same "gps" provider and coordinates, so between tests only the city
        // name differs.
        AMapLocation l = new AMapLocation("gps");
        l.setCity(city);
        l.setLatitude(22.54);
        l.setLongitude(113.93);
        return l;
    }

    static List<String> names(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<?> a = list.getAdapter();
        // Only works on BaseQuickAdapter lists. Goods rows give the goods name or, when that is
        // null, the store name; any other row must be a CaseVehicleBean.DataBean or the cast
        // throws.
        for (Object o : ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) a).getData()) {
            if (o instanceof GoodsListBean.DataBean) {
                GoodsListBean.DataBean d = (GoodsListBean.DataBean) o;
                out.add(d.getGoodsName() != null ? d.getGoodsName() : d.getStoreName());
            } else out.add(((CaseVehicleBean.DataBean) o).getTitle());
        }
        return out;
    }

    /**
     * Checks that the intent targets H5Activity with the given page key, then returns its "param"
     * extra, which is null if missing.
     */
    private String param(Intent h5, String page) {
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(page, h5.getStringExtra("url"));
        return h5.getStringExtra("param");
    }

    static <F extends Fragment> F find(androidx.fragment.app.FragmentManager fm, Class<F> type) {
        // Depth-first search that returns the first fragment of the type that has a view.
        // Fragments with no host are not searched into, because getChildFragmentManager throws on
        // a fragment that is not attached.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            F in = f.getHost() == null ? null : find(f.getChildFragmentManager(), type);
            if (in != null) return in;
        }
        return null;
    }

    static void pull(SmartRefreshLayout refresh) throws Exception {
        // Reads the layout's private listener field by reflection and calls onRefresh directly, as
        // the header would at the end of a drag; it throws if no listener has been set.
        java.lang.reflect.Field f = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        f.setAccessible(true);
        ((com.scwang.smart.refresh.layout.listener.OnRefreshListener) f.get(refresh)).onRefresh(refresh);
    }

    static boolean clickText(View root, String text) {
        // Matches the whole text exactly, and contentEquals also compares styled CharSequence
        // text; the result is the first match's performClick in depth-first order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root.performClick();
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    // job 8
    @Test
    public void chooseCityFromTheAzListReloadsHome() {
        open("13920000008");
        click(main, R.id.ll_location_root);
        // The location row starts the city picker, and this test builds that screen from the very
        // intent Main started.
        Intent pick = started(main);
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, pick).setup().get();
        RecyclerView cities = choose.findViewById(R.id.rv_list);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 3);
        // sorted by the pinyin letter: beijing, guangzhou, shenzhen
        assertEquals(2, ((AZBaseAdapter<?, ?>) cities.getAdapter()).getSortLettersFirstPosition("S"));
        View bar = choose.findViewById(R.id.bar_list);
        // Touches the middle of slot 19 of 27 equal slots down the letter bar; with a 540 px bar,
        // y = 540 × 19.5 / 27 = 390. Nothing checks the outcome, so the touch only has to be
        // handled without error.
        float y = bar.getHeight() * (19 + 0.5f) / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));

        EditText search = choose.findViewById(R.id.ed_input_content);
        search.setText("广");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Searching for the typed text leaves one matching city, and tapping that row returns it.
        waitUntil(() -> cities.getAdapter().getItemCount() == 1);
        clickRow(cities, 0, R.id.ll_content_root);
        assertTrue(choose.isFinishing());
        Intent result = shadowOf(choose).getResultIntent();
        // The picker's result is code 1000 with the city's id in "cityId", and feeding it back to
        // Main reloads Home for that city.
        assertEquals(1000, shadowOf(choose).getResultCode());
        assertEquals("440100", result.getStringExtra("cityId"));

        shadowOf(main).receiveResult(pick, 1000, result);
        assertEquals("广州市", text(R.id.tv_address));
        waitUntil(() -> names(list(R.id.rv_sg_list)).equals(List.of("天河极速旗舰店")));
        assertEquals("440100", MyApplication.getCurrentCityUuid());
        // a hand-picked city is kept when a location fix arrives later
        main.onLocationChanged(fix("北京市"));
        // The location city is updated in MyApplication, yet the address shown on Home stays the
        // picked city.
        waitUntil(() -> MyApplication.getLocationCity().equals("北京市"));
        assertEquals("广州市", text(R.id.tv_address));
    }

    // job 8: the located city
    @Test
    public void locatedCitySetsHomeAndThePickerOffersIt() throws Exception {
        open("13920000018");
        // A location fix before any manual pick moves Home to that city and reloads its stores.
        main.onLocationChanged(fix("广州市"));
        waitUntil(() -> "广州市".equals(text(R.id.tv_address)));
        waitUntil(() -> names(list(R.id.rv_sg_list)).equals(List.of("天河极速旗舰店")));
        assertEquals("440100", MyApplication.getCurrentCityUuid());

        // the Q&A city filter (Find tab) opens the picker with 全部 on top
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(3).performClick();
        waitUntil(() -> find(main.getSupportFragmentManager(), QuestionAnswerFragment.class) != null);
        find(main.getSupportFragmentManager(), QuestionAnswerFragment.class).getView().findViewById(R.id.case_city).performClick();
        Intent all = started(main);
        // Opened from the Q&A filter, the picker gets "isAll", which adds a 全部 row to the three
        // cities, making four rows.
        assertTrue(all.getBooleanExtra("isAll", false));
        ChooseAddressActivity choose = Robolectric.buildActivity(ChooseAddressActivity.class, all).setup().get();
        RecyclerView cities = choose.findViewById(R.id.rv_list);
        waitUntil(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == 4);
        assertEquals("全部", ((TextView) cities.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_item_name)).getText());
        clickRow(cities, 0, 0);
        // The 全部 row returns the cityId "-1".
        assertEquals("-1", shadowOf(choose).getResultIntent().getStringExtra("cityId"));
        assertTrue(choose.isFinishing());
        // The first picker has finished, so a fresh one is built from the same intent.
        choose = Robolectric.buildActivity(ChooseAddressActivity.class, all).setup().get();
        RecyclerView list = choose.findViewById(R.id.rv_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // the picker's own fix fills the located row, which a tap returns
        java.lang.reflect.Method changed = com.torvonor.car.base.BaseMvpActivity.class.getDeclaredMethod("locationChanged", AMapLocation.class);
        changed.setAccessible(true);
        changed.invoke(choose, fix("拉萨市"));
        // a located city that the list does not hold is not returned
        click(choose, R.id.current_city_layout);
        assertFalse(choose.isFinishing());
        changed.invoke(choose, fix("北京市"));
        pause(); // a second tap within 500 ms is dropped
        click(choose, R.id.current_city_layout);
        assertEquals("110100", shadowOf(choose).getResultIntent().getStringExtra("cityId"));
        // Picking the located city also stores its name under the "address" preference.
        assertEquals("北京市", SPUtils.getInstance().getString("address"));

        // the location switch: refused, it turns back off; once granted, a tap turns it on
        android.widget.Switch location = choose.findViewById(R.id.iv_switch_btn);
        click(choose, R.id.iv_switch_btn);
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(choose).getLastRequestedPermission();
        int[] refused = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(refused, android.content.pm.PackageManager.PERMISSION_DENIED);
        // Every requested permission is denied, after which the switch turns itself back off.
        choose.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        waitUntil(() -> !location.isChecked());
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        click(choose, R.id.iv_switch_btn);
        // After granting, the tap turns the location preference on and the switch is checked.
        waitUntil(() -> SPUtils.getInstance().getBoolean("isOpenLocation", false));
        assertTrue(location.isChecked());
    }

    // job 9
    @Test
    public void carChipListsTheCarsAndMyCarOpensTheCarPage() {
        open("13920000009");
        assertEquals("大众帕萨特  粤B00009", text(R.id.tv_car_info));
        // the car's brand filters the stores: the Toyota dealer is left out
        assertFalse(names(list(R.id.rv_sg_list)).contains("宝安丰田4S店"));
        ViewGroup content = main.findViewById(android.R.id.content);
        // Counts the content layers first: tapping the chip adds exactly one view (the car list),
        // and choosing a car removes it again.
        int layers = content.getChildCount();
        click(main, R.id.tv_car_info);
        assertEquals(layers + 1, content.getChildCount());
        assertTrue(clickText(content.getChildAt(layers), "大众帕萨特  粤B00009"));
        assertEquals(layers, content.getChildCount());
        assertEquals("大众帕萨特  粤B00009", text(R.id.tv_car_info));
        // Choosing a car leaves a non-empty car uuid in MyApplication.
        assertFalse(MyApplication.getCarUuid().isEmpty());
        click(main, R.id.tv_my_car);
        // My car opens the myCarList page with an empty param.
        assertEquals("", param(started(main), "myCarList"));
    }

    // job 9: no car
    @Test
    public void withoutCarsHomeOffersAddingOne() {
        // An expired token stands in for a session whose cars cannot load, so Home hides the car
        // row and shows the add-car row.
        SPUtils.getInstance().put("user_token", "expired");
        MainActivity main = (MainActivity) launch();
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        View h = home;
        waitUntil(() -> h.findViewById(R.id.ll_add_car).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, h.findViewById(R.id.ll_car_info).getVisibility());
        settle(); // the expired token's answers, with their toasts, are in before the tap's toast
        h.findViewById(R.id.tv_car_info).performClick();
        waitToast("暂无车辆信息");
        h.findViewById(R.id.tv_add_car_btn).performClick();
        Intent i;
        // Intents started earlier are passed over until one targets H5Activity.
        do i = started(main); while (!H5Activity.class.getName().equals(i.getComponent().getClassName()));
        assertEquals("myCarList", i.getStringExtra("url"));
    }

    // job 10
    @Test
    public void bannerOpensItsPageInTheWebView() {
        open("13920000010");
        Banner<?, ?> banner = home.findViewById(R.id.top_banner);
        waitUntil(() -> banner.getRealCount() == 2);
        // The first child of ViewPager2 is its inner RecyclerView, and the row clicked is the
        // banner's current item.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        clickRow(pages, banner.getCurrentItem(), 0);
        Intent web = started(main);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The banner's link is one of the two served images, seed-bn01 or seed-bn02.
        assertTrue(web.getStringExtra("url").matches(".*files/seed-bn0[12].png"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        ProgressWebView view = page.findViewById(R.id.web_view);
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    // job 11
    @Test
    public void serviceCategoryOpensTheStorePage() {
        open("13920000011");
        RecyclerView grid = list(R.id.gvp_goods_second);
        waitUntil(() -> grid.getAdapter().getItemCount() > 0);
        clickRow(grid, 0, R.id.ll_layout_0);
        String p = param(started(main), "store");
        // The grid's first category puts its type, a goods count of 1 and the current car's uuid
        // into the store page's param.
        assertTrue(p, p.contains("\"parentType\":\"100101\"") && p.contains("\"goodsNum\":1"));
        assertTrue(p, p.contains("\"carUuid\":\"" + MyApplication.getCarUuid() + "\""));
    }

    // job 12
    @Test
    public void groupBuyBlockOpensGroupAndGoodsPagesAndHidesWhenEmpty() {
        open("13920000012");
        main.onLocationChanged(fix("深圳市"));
        RecyclerView groups = list(R.id.home_group_rv);
        // Waiting for both the address and the group list makes sure the rows belong to the
        // located city.
        waitUntil(() -> "深圳市".equals(text(R.id.tv_address)) && groups.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, home.findViewById(R.id.fl_pintuan).getVisibility());
        click(main, R.id.pintuan_layout);
        assertTrue(param(started(main), "group").contains("\"cityUuid\":\"440300\""));
        clickRow(groups, 0, R.id.tv_btn);
        String p = param(started(main), "goodsDetail");
        assertTrue(p, p.contains("\"uuid\":\"gb001\"") && p.contains("\"goodsType\":\"group\""));

        // Beijing has no group buy for the car: Home gets the picked city as ChooseAddressActivity returns it
        click(main, R.id.ll_location_root);
        // The pick result goes straight to Main with "city" and "cityId" extras, the way the
        // picker returns it; the picker itself is not run.
        shadowOf(main).receiveResult(started(main), 1000, new Intent().putExtra("city", "北京市").putExtra("cityId", "110100"));
        waitUntil(() -> home.findViewById(R.id.fl_pintuan).getVisibility() == View.GONE);
        // The block is hidden and its list emptied when the new city has no group buy.
        assertEquals(0, groups.getAdapter().getItemCount());
    }

    // job 12: leaving Home (its screen destroyed) stops the group buy's countdown
    @Test
    public void groupBuyCountdownStopsWhenHomeIsGone() {
        login("13920000112");
        // A controller is kept so this Main can be taken through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        main = c.get();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        main.onLocationChanged(fix("深圳市"));
        RecyclerView groups = list(R.id.home_group_rv);
        waitUntil(() -> groups.getAdapter().getItemCount() == 1);
        // Each group-buy row's view holder owns a CountDownTimer, which has already started once
        // the row is bound.
        android.os.CountDownTimer timer = ((com.torvonor.car.adapter.GroupBuyAdapter.MyBaseViewHolder) groups.getChildViewHolder(row(groups, 0))).getTimer();
        assertTrue(shadowOf(timer).hasStarted());
        c.pause().stop().destroy();
        // Destroying the screen cancels the row's timer.
        assertFalse(shadowOf(timer).hasStarted());
    }

    // job 13
    @Test
    public void expertStripOpensProfilesAndTheFullList() {
        open("13920000013");
        RecyclerView experts = list(R.id.technician_list);
        waitUntil(() -> experts.getAdapter().getItemCount() == 1);
        clickRow(experts, 0, 0);
        Intent q = started(main);
        assertEquals(QualificationActivity.class.getName(), q.getComponent().getClassName());
        assertEquals("t001", q.getStringExtra("user_uuid"));
        // The default passed is false, so true here shows the extra was set.
        assertTrue(q.getBooleanExtra("is_show_btn", false));
        click(main, R.id.tv_jishi_all);
        assertEquals(TechnicianListActivity.class.getName(), started(main).getComponent().getClassName());
    }

    // job 14
    @Test
    public void homeFeedTabsPageAndOpenTheirDetails() {
        open("13920000014");
        // stores: all that fit the car, in one page
        RecyclerView stores = list(R.id.rv_sg_list);
        // With a car chosen, the stores feed holds four stores on one page.
        waitUntil(() -> names(stores).size() == 4);
        clickRow(stores, 0, R.id.parent_layout);
        assertTrue(param(started(main), "storeDetail").contains("\"carUuid\":\"" + MyApplication.getCarUuid() + "\""));

        click(main, R.id.ll_sub_title_goods);
        RecyclerView rows = list(R.id.rv_list);
        waitUntil(() -> rows.getAdapter() != null && names(rows).size() == 10);
        assertEquals(View.GONE, home.findViewById(R.id.fl_list_no_data).getVisibility());
        // Rows are found by name, so the test does not depend on their order; each goods kind
        // sends its own goodsType.
        int i = names(rows).indexOf("普通洗车");
        clickRow(rows, i, R.id.tv_btn);
        assertTrue(param(started(main), "goodsDetail").contains("\"goodsType\":\"subsidy\""));
        clickRow(rows, names(rows).indexOf("车辆年检代办"), R.id.tv_btn);
        assertTrue(param(started(main), "goodsDetail").contains("\"goodsType\":\"common\""));

        click(main, R.id.ll_sub_title_case);
        waitUntil(() -> names(rows).contains("帕萨特怠速抖动排查"));
        clickRow(rows, 0, R.id.parent_layout);
        Intent c = started(main);
        assertEquals(CaseDetailActivity.class.getName(), c.getComponent().getClassName());
        // The default passed is true, so false shows the case detail was opened with is_order
        // explicitly false.
        assertFalse(c.getBooleanExtra("is_order", true));
        assertEquals("c001", c.getStringExtra("case_uuid"));
        clickRow(rows, 0, R.id.case_zizhi);
        Intent q = started(main);
        assertEquals(QualificationActivity.class.getName(), q.getComponent().getClassName());
        assertEquals("t001", q.getStringExtra("user_uuid"));
        // The case row's qualification link opens the expert's profile flagged "is_case".
        assertTrue(q.getBooleanExtra("is_case", false));
    }

    // job 14: paging. A session whose cars cannot be loaded sees the lists for any car: 12 goods.
    @Test
    public void homeFeedLoadsMoreUntilTheTotalAndRefreshRestarts() throws Exception {
        SPUtils.getInstance().put("user_token", "expired");
        MainActivity main = (MainActivity) launch();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        RecyclerView stores = list(R.id.rv_sg_list);
        // Waiting for the stores first means the switch to the goods tab does not race the first
        // load.
        waitUntil(() -> !names(stores).isEmpty()); // the store tab has loaded before the goods tab is chosen
        click(main, R.id.ll_sub_title_goods);
        RecyclerView rows = list(R.id.rv_list);
        waitUntil(() -> rows.getAdapter() != null && names(rows).size() == 10);
        // autoLoadMore returns true while more pages remain, and the two idle seconds let that
        // load run.
        assertTrue(refresh.autoLoadMore());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitUntil(() -> names(rows).size() == 12);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Once all 12 rows are in, autoLoadMore refuses further loads.
        assertFalse(refresh.autoLoadMore());
        // a pull to refresh: the layout's refresh listener, as the header calls it
        pull(refresh);
        waitUntil(() -> names(rows).size() == 10);
        assertTrue(refresh.autoLoadMore());
    }
}
