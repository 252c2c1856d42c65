package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.widget.custom.ListShadowPopupView;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.StoreHomeFragment;
import com.torvonor.car.fragment.StoreHomeListFragment;
import com.torvonor.car.fragment.StoreHomeMapFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Rule
    public final TestRule app = freshApp();

    /** The city and position are app-wide: leave none behind for other tests. */
    @org.junit.After
    public void tearDown() {
        MyApplication.setCurrentCityName("");
        MyApplication.setCurrentCityUuid("");
        MyApplication.setLocationCity("");
    }

    // ---- drivers shared by the Stores, Search and Share tests ----

    /** Logs in, lets the device locate the user in Shenzhen and opens the Stores tab. */
    static StoreHomeFragment storesTab(MainActivity main) {
        locate(main, "深圳市", 22.54, 113.95);
        waitUntil(() -> "440300".equals(MyApplication.getCurrentCityUuid()));
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(1).performClick();
        return child(main.getSupportFragmentManager(), StoreHomeFragment.class);
    }

    /** The fragment of this type that the manager holds once its view is made. */
    static <F extends Fragment> F child(FragmentManager fm, Class<F> type) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : fm.getFragments()) if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** A fix of the map's my-location layer, as the device reports it once the map shows. */
    static void fix(AMap map, double lat, double lon) {
        android.location.Location l = new android.location.Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lon);
        mapListener(map, AMap.OnMyLocationChangeListener.class).onMyLocationChange(l);
    }

    static AMap map(Fragment f, int id) {
        return ((MapView) f.getView().findViewById(id)).getMap();
    }

    static Marker marker(AMap map, String title) {
        for (Marker m : markers(map)) if (m.getTitle().startsWith(title)) return m;
        return null;
    }

    static List<String> titles(AMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers(map)) out.add(m.getTitle());
        return out;
    }

    /** The list (or, with sub, the second list) of the drop-down filter showing over the activity. */
    static RecyclerView dropDown(Activity a, boolean sub) {
        ViewGroup content = a.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--)
            if (content.getChildAt(i) instanceof ListShadowPopupView)
                return content.getChildAt(i).findViewById(sub ? R.id.rv_sub_list : R.id.rv_list);
        throw new AssertionError("no drop-down");
    }

    /** Taps the filter header until its drop-down shows: a tap before its data arrives only loads it. */
    static RecyclerView openDropDown(Activity a, View header) {
        waitUntil(() -> {
            ViewGroup content = a.findViewById(android.R.id.content);
            for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof ListShadowPopupView) return true;
            tap(header);
            return false;
        });
        return dropDown(a, false);
    }

    /** waitUntil that tells what it saw when it gives up. */
    static void waitFor(java.util.function.BooleanSupplier done, java.util.function.Supplier<Object> seen) {
        try {
            waitUntil(done);
        } catch (AssertionError e) {
            throw new AssertionError("saw " + seen.get(), e);
        }
    }

    /** Taps a view again later than its double-tap guard allows. */
    static void tap(View v) {
        try {
            Thread.sleep(520);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    static List<String> storeNames(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) out.add(((GoodsListBean.DataBean) o).getStoreName());
        return out;
    }

    /** The next started activity that matches, passing over others (such as permission requests) started meanwhile. */
    static Intent started(Activity from, java.util.function.Predicate<Intent> wanted) {
        Intent[] got = new Intent[1];
        waitUntil(() -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) if (wanted.test(i)) return (got[0] = i) != null;
            return false;
        });
        return got[0];
    }

    static Intent started(Activity from, Class<? extends Activity> type) {
        return started(from, i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    static Intent h5(Activity from, String key) {
        return started(from, i -> i.getComponent() != null && H5Activity.class.getName().equals(i.getComponent().getClassName())
                && key.equals(i.getStringExtra("url")));
    }

    // ---- job 15 ----

    @Test
    public void storeOnTheMapOpensItsDetailPage() {
        MainActivity main = login("13930000001");
        StoreHomeFragment stores = storesTab(main);
        StoreHomeMapFragment mapPage = child(stores.getChildFragmentManager(), StoreHomeMapFragment.class);
        AMap map = map(mapPage, R.id.map_view);
        fix(map, 22.54, 113.95);
        RecyclerView side = stores.getView().findViewById(R.id.rv_sort_list);
        // the user's car is a 大众: the Toyota 4S store of Shenzhen is left out
        waitFor(() -> side.getAdapter().getItemCount() == 6 && markers(map).size() == 3, () -> side.getAdapter().getItemCount() + " " + titles(map));
        assertNull(marker(map, "宝安丰田4S店"));
        mapListener(map, AMap.OnMarkerClickListener.class).onMarkerClick(marker(map, "深圳福田大众4S店"));
        View card = mapPage.getView().findViewById(R.id.ll_store_info);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("4.9", ((TextView) card.findViewById(R.id.store_score)).getText().toString());
        assertEquals("大众", ((TextView) card.findViewById(R.id.v_brand_1)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_juli)).getText().toString().endsWith("km"));
        card.findViewById(R.id.tv_btn).performClick();
        assertTrue(h5(main, "storeDetail").getStringExtra("param").contains("\"uuid\":\"s002\""));

        // the side bar keeps the stores that sell the chosen category
        pause(); // the map's own later loads answer before the choice
        choose(side, "洗车");
        waitUntil(() -> titles(map).size() == 2);
        assertEquals(View.GONE, card.getVisibility());
        assertNotNull(marker(map, "车友合作洗车店"));
        assertNotNull(marker(map, "驰骋汽车服务中心"));
        choose(side, "全部");
        waitUntil(() -> titles(map).size() == 3);
    }

    @Test
    public void anotherCityShowsItsStoresInTheListWhileItsGeocodeCannotReachAMap() {
        MainActivity main = login("13930000003");
        StoreHomeFragment stores = storesTab(main);
        AMap map = map(child(stores.getChildFragmentManager(), StoreHomeMapFragment.class), R.id.map_view);
        fix(map, 22.54, 113.95);
        waitUntil(() -> markers(map).size() == 3);
        // the user picks Guangzhou on Home (ChooseAddressActivity's answer), then comes back to Stores
        RadioGroup tabs = main.findViewById(R.id.main_btn_group);
        tabs.getChildAt(0).performClick();
        child(main.getSupportFragmentManager(), HomeFragment.class)
                .onActivityResult(1000, 1000, new Intent().putExtra("city", "广州市").putExtra("cityId", "440100"));
        waitUntil(() -> "440100".equals(MyApplication.getCurrentCityUuid()));
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("全部区域", ((TextView) stores.getView().findViewById(R.id.tv_screen_area)).getText().toString());
        // the map geocodes 广州市 through AMap's host, which does not answer here: its markers stay
        assertEquals(3, markers(map).size());
        tap(stores.getView().findViewById(R.id.iv_mode));
        RecyclerView rv = child(stores.getChildFragmentManager(), StoreHomeListFragment.class).getView().findViewById(R.id.rv_list);
        // no 4S store in Guangzhou: the other store types are listed and the type toggle is hidden
        waitUntil(() -> storeNames(rv).equals(List.of("天河极速旗舰店")));
        waitUntil(() -> stores.getView().findViewById(R.id.ll_btn).getVisibility() == View.GONE);
    }

    @Test
    public void storesTabComesBackAfterRotation() {
        org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        storesTab(c.get());
        child(child(c.get().getSupportFragmentManager(), StoreHomeFragment.class).getChildFragmentManager(), StoreHomeListFragment.class);
        c.recreate(); // the fragment manager makes the tab with its map and list pages again, then Main puts in new tabs
        child(storesTab(c.get()).getChildFragmentManager(), StoreHomeListFragment.class);
    }

    // ---- job 16 ----

    @Test
    public void carPickedOnStoresStaysWhenTheTabIsShownAgain() {
        MainActivity main = login("13930000004");
        StoreHomeFragment stores = storesTab(main);
        TextView car = stores.getView().findViewById(R.id.tv_car_info);
        waitUntil(() -> "大众帕萨特  粤B00004".contentEquals(car.getText()));
        settle(); // the tab's loads for the located city are in before the user picks
        ViewGroup content = main.findViewById(android.R.id.content);
        int layers = content.getChildCount();
        car.performClick();
        assertTrue(HomeTest.clickText(content.getChildAt(layers), "丰田凯美瑞  粤B30004"));
        RadioGroup tabs = main.findViewById(R.id.main_btn_group);
        tabs.getChildAt(0).performClick();
        tabs.getChildAt(1).performClick();
        settle();
        assertEquals("丰田凯美瑞  粤B30004", car.getText().toString());
    }

    @Test
    public void storeListSortsFiltersAndFallsBackToTheOtherTypes() {
        MainActivity main = login("13930000002");
        StoreHomeFragment stores = storesTab(main);
        View top = stores.getView();
        top.findViewById(R.id.iv_mode).performClick();
        StoreHomeListFragment list = child(stores.getChildFragmentManager(), StoreHomeListFragment.class);
        RecyclerView rv = list.getView().findViewById(R.id.rv_list);
        waitUntil(() -> storeNames(rv).equals(List.of("深圳福田大众4S店")) && top.findViewById(R.id.ll_btn).getVisibility() == View.VISIBLE);

        top.findViewById(R.id.tv_tag_store).performClick();
        waitUntil(() -> storeNames(rv).equals(List.of("驰骋汽车服务中心", "车友合作洗车店")));
        choose(openDropDown(main, top.findViewById(R.id.fl_screen_desc)), "销量优先");
        waitUntil(() -> storeNames(rv).equals(List.of("车友合作洗车店", "驰骋汽车服务中心")));
        choose(openDropDown(main, top.findViewById(R.id.fl_screen_desc)), "好评预先");
        waitUntil(() -> storeNames(rv).equals(List.of("驰骋汽车服务中心", "车友合作洗车店")));

        // category, then sub-category: only the store selling 贴膜
        choose(openDropDown(main, top.findViewById(R.id.fl_screen_sort)), "汽车美容");
        RecyclerView subs = dropDown(main, true);
        waitUntil(() -> subs.getAdapter().getItemCount() == 1);
        choose(subs, "贴膜");
        waitUntil(() -> storeNames(rv).equals(List.of("车友合作洗车店")));
        choose(openDropDown(main, top.findViewById(R.id.fl_screen_sort)), "全部分类");
        waitUntil(() -> storeNames(rv).equals(List.of("驰骋汽车服务中心", "车友合作洗车店")));

        // no partner store in 福田区: the 4S stores there are listed instead
        choose(openDropDown(main, top.findViewById(R.id.fl_screen_area)), "福田区");
        waitFor(() -> storeNames(rv).equals(List.of("深圳福田大众4S店")), () -> storeNames(rv));
        waitUntil(() -> top.findViewById(R.id.ll_btn).getVisibility() == View.GONE);
        row(rv, 1).findViewById(R.id.parent_layout).performClick();
        assertTrue(h5(main, "storeDetail").getStringExtra("param").contains("\"uuid\":\"s002\""));
    }
}
