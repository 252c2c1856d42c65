/*
 * Robolectric tests that drive the search screen: a keyword sent by the search button, the
 * keyboard's Enter or its search action reaches the store, goods and case pages, whose lists are
 * read straight from their adapters' data. The search history is kept in SPUtils under
 * "search_history" as a JSON list, newest first, and shown as chips in wwv_layout. The tests also
 * cover the screen after it is recreated, and the case page's brand, model and category filters.
 * Each test starts from the freshApp rule and uses helpers shared with StoresTest and AppRun.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static com.torvonor.car.StoresTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvonor.car.activity.CaseDetailActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.fragment.CaseListFragment;
import com.torvonor.car.fragment.GoodsListFragment;
import com.torvonor.car.fragment.StoreListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestRule app = freshApp();

    /**
     * Reads the adapter's data rather than bound rows, so items scrolled out of view count too;
     * every item must be a GoodsListBean.DataBean or the cast throws.
     */
    private static List<String> goods(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) out.add(((GoodsListBean.DataBean) o).getGoodsName());
        return out;
    }

    /**
     * Same as goods, but takes each CaseVehicleBean.DataBean's title.
     */
    private static List<String> cases(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) out.add(((CaseVehicleBean.DataBean) o).getTitle());
        return out;
    }

    /**
     * Chip texts in the order the layout holds them; every child is taken to be a TextView.
     */
    private static List<String> chips(SearchActivity s) {
        List<String> out = new ArrayList<>();
        ViewGroup chips = s.findViewById(R.id.wwv_layout);
        for (int i = 0; i < chips.getChildCount(); i++) out.add(((TextView) chips.getChildAt(i)).getText().toString());
        return out;
    }

    /**
     * The search button is pressed with tap, which sleeps past the double-tap guard and idles the
     * main looper, so back-to-back searches are each taken.
     */
    private static void search(SearchActivity s, String text) {
        type(s, R.id.et_search, text);
        tap(s.findViewById(R.id.tv_search));
    }

    /**
     * child waits until the page's fragment has a view, so this also blocks until the page is
     * made.
     */
    private static RecyclerView list(SearchActivity s, Class<? extends androidx.fragment.app.Fragment> page) {
        return child(s.getSupportFragmentManager(), page).getView().findViewById(R.id.rv_list);
    }

    /** Picks two sorts on the page, the second before the first has answered, and lets both answer. */
    private static void sortTwice(SearchActivity s, Class<? extends androidx.fragment.app.Fragment> page) {
        // openDropDown keeps tapping the sort header until its drop-down shows, since a tap before
        // the data arrives only loads it.
        RecyclerView sorts = openDropDown(s, child(s.getSupportFragmentManager(), page).getView().findViewById(R.id.ll_desc));
        row(sorts, 2).performClick(); // 评分排序
        row(sorts, 3).performClick(); // 销量排序
        settle();
    }

    // ---- job 17 ----

    @Test
    public void keywordFindsStoresGoodsAndCasesThatOpenTheirPages() {
        // Each test logs in with its own phone number.
        MainActivity main = login("13930000201");
        storesTab(main).getView().findViewById(R.id.fl_search).performClick();
        // The search screen is built from the intent that tapping the Stores tab's box started, so
        // it gets the same extras the app passes.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started(main, SearchActivity.class)).setup().get();
        // Before any search the history panel shows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.ll_history).getVisibility());
        pause(); // the pages' own start-up loads answer before the search
        search(s, "洗车");
        assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
        RecyclerView stores = list(s, StoreListFragment.class);
        // The store page answers the keyword with the one store that matches it.
        waitUntil(() -> storeNames(stores).equals(List.of("车友合作洗车店")));
        // two sorts picked before the first answers: the list holds the last one's answer, once
        sortTwice(s, StoreListFragment.class);
        // One row, not two: the first sort's answer was neither kept nor added to the last one.
        assertEquals(List.of("车友合作洗车店"), storeNames(stores));

        s.findViewById(R.id.ll_sub_title_goods).performClick();
        RecyclerView goods = list(s, GoodsListFragment.class);
        waitUntil(() -> goods(goods).containsAll(List.of("普通洗车", "精致洗车")));
        // The count before sorting twice; an appended answer would make it grow.
        int shown = goods(goods).size();
        sortTwice(s, GoodsListFragment.class);
        assertEquals(shown, goods(goods).size());
        View box = s.findViewById(R.id.et_search); // the keyboard's Enter: one press, one search, each row once
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        pause();
        // A list with no repeated names has as many entries as its set: two washes shown twice
        // would give 4 against 2.
        assertEquals(new java.util.HashSet<>(goods(goods)).size(), goods(goods).size());
        // The row is found by the name's place in the adapter data.
        row(goods, goods(goods).indexOf("普通洗车")).findViewById(R.id.tv_btn).performClick();
        // h5 passes over other started activities and takes the H5 page whose url extra is
        // goodsDetail.
        Intent detail = h5(s, "goodsDetail");
        assertTrue(detail.getStringExtra("param").contains("\"uuid\":\"g002\""));
        assertTrue(detail.getStringExtra("param").contains("\"goodsType\":\"subsidy\""));

        type(s, R.id.et_search, "凯美瑞"); // the keyboard's search key sends its action with no KeyEvent
        ((android.widget.EditText) box).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // The case page is opened after the search, so it must show the keyword sent while another
        // page was in front.
        s.findViewById(R.id.ll_sub_title_case).performClick();
        RecyclerView found = list(s, CaseListFragment.class);
        waitUntil(() -> cases(found).equals(List.of("凯美瑞空调不制冷")));
        row(found, 0).findViewById(R.id.parent_layout).performClick();
        // The detail screen gets the case's uuid, not its title.
        Intent c = started(s, CaseDetailActivity.class);
        assertEquals("c002", c.getStringExtra("case_uuid"));

        // the box shows the history again; a chip searches its word once more
        s.findViewById(R.id.et_search).requestFocus();
        // Newest first: 凯美瑞 was searched after 洗车.
        assertEquals(List.of("凯美瑞", "洗车"), chips(s));
        ((ViewGroup) s.findViewById(R.id.wwv_layout)).getChildAt(1).performClick();
        // Tapping a chip puts its word back into the box before searching it.
        assertEquals("洗车", text(s, R.id.et_search));
        // No case matches 洗车, so the case list empties.
        waitUntil(() -> cases(found).isEmpty());
        // The repeated word moves to the front instead of being stored twice.
        assertEquals(GsonUtils.toJson(List.of("洗车", "凯美瑞")), SPUtils.getInstance().getString("search_history"));
    }

    @Test
    public void searchScreenComesBackAfterRotation() {
        // setup runs create, start and resume; recreate then tears the activity down and builds a
        // new one, as a rotation does.
        org.robolectric.android.controller.ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class).setup();
        c.recreate(); // the fragment manager makes the store and goods pages again
        // Waits until the remade goods page has its view.
        child(c.get().getSupportFragmentManager(), GoodsListFragment.class);
        search(c.get(), "洗车"); // and the search reaches the pages on screen
        RecyclerView stores = list(c.get(), StoreListFragment.class);
        waitUntil(() -> storeNames(stores).equals(List.of("车友合作洗车店")));
    }

    // ---- rules ----

    @Test
    public void historyKeepsTwentyNewestFirstAndIsClearedOnlyAfterConfirming() {
        // Twenty entries, k0 to k19, fill the history to its limit.
        List<String> old = new ArrayList<>();
        for (int i = 0; i < 20; i++) old.add("k" + i);
        SPUtils.getInstance().put("search_history", GsonUtils.toJson(old));
        // The chips show the stored list as it is.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(old, chips(s));
        search(s, "k5");
        search(s, "新词");
        // Expected: k5 moves to the front without the list growing; 新词 is new, so the oldest, k19,
        // drops out, leaving [新词, k5, k0…k4, k6…k18], 20 entries.
        List<String> now = new ArrayList<>(old);
        now.remove("k5");
        now.remove("k19");
        now.add(0, "k5");
        now.add(0, "新词");
        assertEquals(GsonUtils.toJson(now), SPUtils.getInstance().getString("search_history"));

        // The bin icon only asks; nothing is removed yet.
        s.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除全部历史记录？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // Cancelling leaves the stored history as it was.
        confirm.findViewById(R.id.negtive).performClick();
        assertEquals(GsonUtils.toJson(now), SPUtils.getInstance().getString("search_history"));
        // tap, not performClick: a second click so soon after the first would fall inside the
        // double-tap guard.
        tap(s.findViewById(R.id.iv_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Confirming removes the key outright rather than storing an empty list.
        assertFalse(SPUtils.getInstance().contains("search_history"));
        assertEquals(0, ((ViewGroup) s.findViewById(R.id.wwv_layout)).getChildCount());
    }

    @Test
    public void caseFiltersNeedABrandBeforeAModel() {
        // TYPE_CASE in the type extra opens the screen on the case page.
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("type", SearchActivity.TYPE_CASE)).setup().get();
        CaseListFragment page = child(s.getSupportFragmentManager(), CaseListFragment.class);
        RecyclerView rv = page.getView().findViewById(R.id.rv_list);
        // An empty keyword still searches; waitFor reports the titles it saw if it gives up.
        search(s, "");
        // the search replaces the page's own start-up load: the three cases show
        waitFor(() -> new java.util.HashSet<>(cases(rv)).size() == 3, () -> cases(rv));
        // The model filter refuses to open while no brand is chosen.
        page.getView().findViewById(R.id.ll_type).performClick();
        waitToast("请先选择品牌");
        RecyclerView brands = openDropDown(s, page.getView().findViewById(R.id.ll_brand));
        // The brand drop-down's own search box sits two levels above its list.
        TextView box = ((View) brands.getParent().getParent()).findViewById(R.id.et_search);
        box.setText("大");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key: no key event
        // Searching 大 in the box leaves one brand.
        assertEquals(1, brands.getAdapter().getItemCount());
        choose(brands, "大众");
        waitUntil(() -> cases(rv).equals(List.of("帕萨特怠速抖动排查", "朗逸变速箱换挡顿挫")));
        // With a brand chosen, the model drop-down opens.
        choose(openDropDown(s, page.getView().findViewById(R.id.ll_type)), "朗逸");
        waitUntil(() -> cases(rv).equals(List.of("朗逸变速箱换挡顿挫")));
        choose(openDropDown(s, page.getView().findViewById(R.id.ll_brand)), "丰田"); // another brand drops the model
        waitUntil(() -> cases(rv).equals(List.of("凯美瑞空调不制冷")));
        // The category filter combines with the brand: no Toyota case is under 发动机系统.
        choose(openDropDown(s, page.getView().findViewById(R.id.ll_desc)), "发动机系统");
        waitUntil(() -> cases(rv).isEmpty());
        // The model header shows its placeholder 车型 again, since changing the brand cleared the
        // model.
        assertEquals(Arrays.asList("丰田", "车型", "发动机系统"), Arrays.asList(
                ((TextView) page.getView().findViewById(R.id.tv_brand)).getText().toString(),
                ((TextView) page.getView().findViewById(R.id.tv_type)).getText().toString(),
                ((TextView) page.getView().findViewById(R.id.tv_desc)).getText().toString()));
    }
}
