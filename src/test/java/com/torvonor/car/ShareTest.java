/*
 * Robolectric tests of the Share tab's two map pages: nearby technicians and shared workstations.
 * A position reaches a page by calling its map's my-location listener through fix; markers are
 * then read from the map, and a marker click is made by calling its click listener directly.
 * Filters are chosen from the latest popup window, and each filter stays in force across later
 * choices and later fixes. Booking from a card or a station row starts the H5 page with the item's
 * uuid as a JSON param.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static com.torvonor.car.StoresTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.google.android.material.tabs.TabLayout;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.fragment.GongWeiFragment;
import com.torvonor.car.fragment.JiShiFragment;
import com.torvonor.car.fragment.ShareFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    @Rule
    public final TestRule app = freshApp();

    /**
     * The third button of the bottom bar; the call waits until the Share tab's fragment has its
     * view.
     */
    private static ShareFragment shareTab(MainActivity main) {
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(2).performClick();
        return child(main.getSupportFragmentManager(), ShareFragment.class);
    }

    /** The 共享工位 page of the Share tab (the tab must be showing). */
    static GongWeiFragment gongWei(MainActivity main) {
        // Needs the Share tab already showing, since it looks the fragment up rather than opening
        // it.
        ShareFragment share = child(main.getSupportFragmentManager(), ShareFragment.class);
        ((TabLayout) share.getView().findViewById(R.id.share_tab)).getTabAt(1).select();
        GongWeiFragment gw = child(share.getChildFragmentManager(), GongWeiFragment.class);
        // Waits until the workstation map has a my-location listener, so a fix made right after is
        // not lost.
        waitUntil(() -> mapListener(map(gw, R.id.js_map), AMap.OnMyLocationChangeListener.class) != null);
        return gw;
    }

    /** Chooses an entry of the filter window that is showing. */
    private static void filter(String name) {
        // The filter window is the application's latest popup, whose content view is its list.
        choose((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), name);
    }

    /**
     * Reads text under any root view, such as a card or a list row.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // ---- job 18 ----

    @Test
    public void nearbyTechnicianMarkerBooksThroughTheBookingPage() {
        MainActivity main = login("13930000301");
        JiShiFragment js = child(shareTab(main).getChildFragmentManager(), JiShiFragment.class);
        AMap map = map(js, R.id.js_map);
        // The fix is what starts the nearby lookup.
        fix(map, 22.54, 113.95);
        // the three Shenzhen technicians within 15 km, with their photos as markers
        waitUntil(() -> marker(map, "王师傅") != null && marker(map, "李师傅") != null && marker(map, "张师傅") != null);
        // A fourth technician, outside the distance, gets no marker.
        assertNull(marker(map, "陈师傅"));
        mapListener(map, AMap.OnMarkerClickListener.class).onMarkerClick(marker(map, "王师傅"));
        View card = js.getView();
        // Clicking a marker fills and shows the technician's card.
        assertEquals(View.VISIBLE, card.findViewById(R.id.js_layout).getVisibility());
        assertEquals("王师傅", text(card, R.id.js_name));
        assertEquals("机修", text(card, R.id.js_tag));
        assertEquals("¥20", text(card, R.id.js_price));
        card.findViewById(R.id.js_yuyue_submit).performClick();
        // The param is exactly the technician's uuid as JSON.
        assertEquals("{\"uuid\":\"t001\"}", h5(main, "yuyueJs").getStringExtra("param"));
    }

    @Test
    public void technicianFiltersNarrowTheMarkers() {
        MainActivity main = login("13930000302");
        JiShiFragment js = child(shareTab(main).getChildFragmentManager(), JiShiFragment.class);
        AMap map = map(js, R.id.js_map);
        fix(map, 22.54, 113.95);
        waitUntil(() -> markers(map).size() == 3);
        js.getView().findViewById(R.id.share_brand).performClick();
        filter("本田");
        // Brand 本田 leaves only 李师傅.
        waitUntil(() -> markers(map).size() == 1 && marker(map, "李师傅") != null);
        // A changed filter hides the card, as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, js.getView().findViewById(R.id.js_layout).getVisibility());
        // Clears earlier toasts so the wait matches only a toast from this filter.
        ShadowToast.reset();
        js.getView().findViewById(R.id.share_type).performClick();
        filter("电工");
        // 电工 together with 本田 finds no one; a toast says so and the markers are cleared.
        waitToast("未查到附近有技师");
        assertTrue(markers(map).isEmpty());
        // the filters stay on the next fix
        tap(js.getView().findViewById(R.id.share_brand));
        filter("全部品牌");
        // All brands, type still 电工: only 张师傅.
        waitUntil(() -> markers(map).size() == 1 && marker(map, "张师傅") != null);
        ShadowToast.reset();
        js.getView().findViewById(R.id.share_distance).performClick();
        filter("3km");
        waitToast("未查到附近有技师");
        // A new position near 张师傅 shows him again while the brand, type and distance filters all
        // stay.
        fix(map, 22.553, 113.91);
        waitUntil(() -> marker(map, "张师傅") != null);
        // The brand header shows its placeholder 品牌 after 全部品牌; the others show what was chosen.
        assertEquals(List.of("品牌", "电工", "3km"), List.of(text(js.getView(), R.id.share_brand),
                text(js.getView(), R.id.share_type), text(js.getView(), R.id.share_distance)));
    }

    // ---- job 19 ----

    @Test
    public void workstationMarkerListsItsStationsThatOpenTheirPage() {
        MainActivity main = login("13930000303");
        // Opens the Share tab first, as gongWei requires.
        shareTab(main);
        GongWeiFragment gw = gongWei(main);
        AMap map = map(gw, R.id.js_map);
        fix(map, 22.52, 113.93);
        waitUntil(() -> marker(map, "车友合作洗车店") != null && marker(map, "驰骋汽车服务中心") != null);
        // Exactly two stores near this position have workstations.
        assertEquals(2, markers(map).size());
        mapListener(map, AMap.OnMarkerClickListener.class).onMarkerClick(marker(map, "车友合作洗车店"));
        RecyclerView stations = gw.getView().findViewById(R.id.js_info);
        // A marker click loads that store's stations into the list.
        waitUntil(() -> stations.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, gw.getView().findViewById(R.id.js_info_layout).getVisibility());
        View row = row(stations, 0);
        assertEquals("喷漆房工位（小时）", text(row, R.id.js_name));
        // The row shows the subsidy price.
        assertEquals("补贴价:¥150", text(row, R.id.js_brand));
        row.findViewById(R.id.js_xiadan_submit).performClick();
        // The order button passes the station's uuid as shareUuid.
        assertEquals("{\"shareUuid\":\"g011\"}", h5(main, "gxDetail").getStringExtra("param"));
        gw.getView().findViewById(R.id.find_fw).performClick();
        // The find button opens its H5 page with no param.
        assertNull(h5(main, "findGw").getStringExtra("param"));
    }

    @Test
    public void workstationFiltersByStoreTypeStationTypeAndDistance() {
        MainActivity main = login("13930000304");
        shareTab(main);
        GongWeiFragment gw = gongWei(main);
        AMap map = map(gw, R.id.js_map);
        View top = gw.getView();
        fix(map, 22.52, 113.93);
        waitUntil(() -> markers(map).size() == 2);
        top.findViewById(R.id.share_brand).performClick();
        filter("加盟店");
        // 加盟店 leaves only 驰骋汽车服务中心.
        waitUntil(() -> markers(map).size() == 1 && marker(map, "驰骋汽车服务中心") != null);
        ShadowToast.reset();
        top.findViewById(R.id.share_type).performClick();
        filter("喷漆房工位");
        // Adding 喷漆房工位 finds nothing near.
        waitToast("未查到附近有工位");
        assertTrue(markers(map).isEmpty());
        tap(top.findViewById(R.id.share_brand));
        filter("全部门店类型");
        // With any store type, only the store with a paint-booth station is left.
        waitUntil(() -> markers(map).size() == 1 && marker(map, "车友合作洗车店") != null);
        // 20 km north the 3 km circle holds no station; 默认 drops the distance again
        fix(map, 22.70, 113.93);
        ShadowToast.reset();
        top.findViewById(R.id.share_distance).performClick();
        filter("3km");
        waitToast("未查到附近有工位");
        tap(top.findViewById(R.id.share_distance));
        filter("默认");
        // 默认 drops the distance limit, so one station shows again from 20 km away.
        waitUntil(() -> markers(map).size() == 1);
        // The header goes back to its placeholder 距离.
        assertEquals("距离", text(top, R.id.share_distance));
    }
}
