package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.fragment.StoreHomeFragment;
import com.torvonor.car.fragment.StoreHomeListFragment;
import com.torvonor.car.fragment.StoreHomeMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    @Before
    public void setUp() {
        reset();
    }

    /** Logs in, lets the device locate the user in Shenzhen and opens the Stores tab. */
    private static StoreHomeFragment storesTab(MainActivity main) {
        locate(main, "深圳市", 22.54, 113.95);
        waitUntil(() -> "440300".equals(MyApplication.getCurrentCityUuid()));
        RadioGroup tabs = main.findViewById(R.id.main_btn_group);
        tabs.getChildAt(1).performClick();
        return child(main.getSupportFragmentManager(), StoreHomeFragment.class);
    }

    /** The fragment of this type that the manager holds once its view is made. */
    static <F extends Fragment> F child(androidx.fragment.app.FragmentManager fm, Class<F> type) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : fm.getFragments()) if (type.isInstance(f) && f.getView() != null) found[0] = f;
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    private static Marker marker(AMap map, String title) {
        for (Marker m : markers(map)) if (title.equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void storeOnTheMapOpensItsDetailPage() {
        MainActivity main = login("13930000001");
        StoreHomeFragment stores = storesTab(main);
        StoreHomeMapFragment mapPage = child(stores.getChildFragmentManager(), StoreHomeMapFragment.class);
        AMap map = ((MapView) mapPage.getView().findViewById(R.id.map_view)).getMap();
        RecyclerView side = stores.getView().findViewById(R.id.rv_sort_list);
        try { waitUntil(() -> side.getAdapter().getItemCount() == 6 && markers(map).size() == 3); } catch (AssertionError e) { throw new AssertionError(side.getAdapter().getItemCount() + " " + markers(map).size() + " " + map.getMapScreenMarkers().size(), e); }
        mapListener(map, AMap.OnMarkerClickListener.class).onMarkerClick(marker(map, "深圳福田大众4S店"));
        View card = mapPage.getView().findViewById(R.id.ll_store_info);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("4.9", ((TextView) card.findViewById(R.id.store_score)).getText().toString());
        card.findViewById(R.id.tv_btn).performClick();
        Intent h5 = shadowOf(main).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("storeDetail", h5.getStringExtra("url"));
        assertTrue(h5.getStringExtra("param").contains("s002"));
    }
}
