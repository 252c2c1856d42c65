/*
 * Robolectric UI tests for the technical-case and lecture-hall screens. Each test logs in with its
 * own phone number and reaches a page through the main activity's Find tab or the home list. It
 * then checks the rows, the detail, pay and H5 screens they open, and what the backend returns
 * after a purchase. findPage navigates to a Find sub-page, and titles reads list rows of either
 * bean type. filter picks an entry from a popup, and loadMore drives the next page. pause spaces
 * out taps that would otherwise hit the click guard.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.activity.CaseDetailActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.activity.PayStatusActivity;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.base.bean.CarLectureHallBean;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.fragment.FCaseFragment;
import com.torvonor.car.fragment.FindFragment;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.LectureHallFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric so views, the main looper and shadows such as the latest popup window
 * work on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    /**
     * JUnit applies the rule built by freshApp around every test method, so the tests don't share
     * app state through it.
     */
    @Rule
    public final TestRule app = freshApp();

    /** Opens the Find tab on the page with the title. */
    private static <F extends Fragment> F findPage(MainActivity main, int tab, Class<F> page) {
        ((RadioGroup) main.findViewById(R.id.main_btn_group)).getChildAt(3).performClick();
        // The Find tab is the fourth button (index 3) of the main radio group. If no FindFragment
        // is attached, find stays null and the getView call below throws.
        FindFragment find = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof FindFragment) find = (FindFragment) f;
        // An already-true condition turns waitUntil into a settling step between the tab click and
        // the inner tab selection.
        waitUntil(() -> true);
        ((TabLayout) find.getView().findViewById(R.id.find_tab)).getTabAt(tab).select();
        waitUntil(() -> true);
        // The sub-page is looked up in the FindFragment's child fragments. In these tests tab
        // index 1 yields FCaseFragment and 2 yields LectureHallFragment.
        for (Fragment f : find.getChildFragmentManager().getFragments()) if (page.isInstance(f)) return page.cast(f);
        throw new AssertionError("no " + page);
    }

    /**
     * The adapter's item type isn't known statically, so its data is read through an unchecked
     * cast.
     */
    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Any row that is not a CaseVehicleBean.DataBean is treated as a
        // CarLectureHallBean.DataBean. A third row type would fail with ClassCastException.
        for (Object o : ((BaseQuickAdapter<Object, ?>) list.getAdapter()).getData())
            out.add(o instanceof CaseVehicleBean.DataBean ? ((CaseVehicleBean.DataBean) o).getTitle() : ((CarLectureHallBean.DataBean) o).getTitle());
        return out;
    }

    /** Picks the row with the name in the filter popup that the view opens. */
    private static void filter(View opener, String name) {
        // Remembers the current latest popup by identity, so the wait below can tell that the
        // click opened a new one.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Waits out the click guard so this tap isn't ignored after a tap made just before it.
        pause();
        opener.performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        // The popup's content view is itself the list of filter rows.
        RecyclerView rows = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> names = new ArrayList<>();
        // Entries load in the background, so the names are re-read on every poll. The list is
        // cleared first so a poll doesn't append duplicates.
        waitUntil(() -> {
            names.clear();
            for (Object o : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) names.add(((FiltrateBean) o).getName());
            return names.contains(name);
        });
        // The wait above guarantees the name is present, so indexOf is never -1 here.
        clickRow(rows, names.indexOf(name), 0);
    }

    /** Buttons ignore a second tap within 500 ms (TimeOnClick). */
    private static void pause() {
        try {
            // Sleeping 600 ms clears the 500 ms guard with 100 ms to spare.
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interruption becomes a test failure rather than a silent short pause.
            throw new AssertionError(e);
        }
    }

    private static void loadMore(SmartRefreshLayout refresh) {
        // autoLoadMore returns false when no load starts, and the assertion catches that.
        assertTrue(refresh.autoLoadMore());
        // Advances the main looper by two seconds so the load-more request and its callback have
        // run before the caller checks the rows.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    // job 38
    @Test
    public void technicalCasesPageAndSearchOpensOnCases() {
        // login returns the main activity for this user. The number ends in the job id so each
        // test gets its own account.
        MainActivity main = login("13920000038");
        FCaseFragment cases = findPage(main, 1, FCaseFragment.class);
        RecyclerView rows = cases.getView().findViewById(R.id.rv_list);
        // Waits for the first page to hold all three cases before reading the row views.
        waitUntil(() -> titles(rows).size() == 3);
        assertEquals("帕萨特怠速抖动排查", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_case_title)).getText());
        assertEquals("王师傅", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_user_name)).getText());
        // all three fit in the first page; the next page is empty and keeps them
        loadMore(cases.getView().findViewById(R.id.refreshLayout));
        // Lets the empty next page be applied before the count is re-checked.
        waitUntil(() -> true);
        assertEquals(3, titles(rows).size());

        // The search box belongs to the parent FindFragment, not to the case page.
        View search = cases.getParentFragment().getView().findViewById(R.id.fl_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        // started returns the next intent the activity fired. The type extra 2 is what the case
        // page passes to the search screen.
        Intent s = started(main);
        assertEquals(SearchActivity.class.getName(), s.getComponent().getClassName());
        assertEquals(2, s.getIntExtra("type", 0));
    }

    // job 39
    @Test
    public void caseDetailBuysTheCaseThroughPayAndThenShowsTheSolution() {
        MainActivity main = login("13920000039");
        // Keeps the view of the HomeFragment attached to the main activity, whose list shows cases
        // after the sub-title tap.
        View home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) home = f.getView();
        main.findViewById(R.id.ll_sub_title_case).performClick();
        RecyclerView rows = home.findViewById(R.id.rv_list);
        // The adapter is checked first because titles casts it and would fail while it is still
        // null.
        waitUntil(() -> rows.getAdapter() != null && titles(rows).contains("帕萨特怠速抖动排查"));
        // The tap goes to the row's parent_layout view, which is the view that opens the detail.
        clickRow(rows, titles(rows).indexOf("帕萨特怠速抖动排查"), R.id.parent_layout);
        CaseDetailActivity detail = next(main, CaseDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_title).equals("帕萨特怠速抖动排查"));
        assertEquals("技师：王师傅", text(detail, R.id.tv_technician));
        // Before purchase the detail shows the price and only the opening of the content; the
        // solution text is absent.
        assertEquals("¥9.9", text(detail, R.id.tv_amount));
        assertTrue(text(detail, R.id.tv_content).startsWith("冷车怠速抖动"));
        assertFalse(text(detail, R.id.tv_content).contains("点火线圈"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_buy).getVisibility());

        click(detail, R.id.btn_buy);
        PayActivity pay = next(detail, PayActivity.class);
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥9.9"));
        // weChatPays completes payment on the pay screen and returns the status screen it leads
        // to.
        PayStatusActivity status = weChatPays(pay);
        assertEquals("支付成功", text(status, R.id.pay_status_title));
        click(status, R.id.return_home);
        // Returning home starts two intents in no fixed order. The check picks the one aimed at
        // CaseDetailActivity, and when that is the first it verifies that the second reopens
        // MainActivity.
        Intent again = started(status), other = started(status);
        if (!CaseDetailActivity.class.getName().equals(again.getComponent().getClassName())) again = other;
        else assertEquals(MainActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("c001", again.getStringExtra("case_uuid"));
        // Robolectric does not launch started intents itself, so the detail is built from the
        // captured intent.
        CaseDetailActivity bought = Robolectric.buildActivity(CaseDetailActivity.class, again).setup().get();
        // After payment the full content, including the solution, is loaded and the buy button is
        // hidden.
        waitUntil(() -> text(bought, R.id.tv_content).contains("更换第三缸点火线圈"));
        assertEquals(View.GONE, bought.findViewById(R.id.btn_buy).getVisibility());
    }

    // job 39: rules
    @Test
    public void aBoughtCaseCannotBeBoughtAgainAndAMissingCaseIsToasted() {
        login("13920000139");
        // Opens the detail directly by case uuid instead of through a list.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CaseDetailActivity.class).putExtra("case_uuid", "c002");
        CaseDetailActivity first = Robolectric.buildActivity(CaseDetailActivity.class, open).setup().get();
        waitUntil(() -> first.findViewById(R.id.btn_buy).getVisibility() == View.VISIBLE);
        click(first, R.id.btn_buy);
        PayActivity pay = next(first, PayActivity.class);
        // Order type 3 marks a case purchase; the consult form in DormantTest uses 2.
        assertEquals(3, pay.getIntent().getIntExtra("order_type", 0));
        String order = pay.getIntent().getStringExtra("order_uuid");
        // an unpaid order is reused when the user taps buy again
        pause();
        click(first, R.id.btn_buy);
        assertEquals(order, next(first, PayActivity.class).getIntent().getStringExtra("order_uuid"));
        // The pay screen opened by the first tap shows this case's price and is the one paid.
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥5"));
        weChatPays(pay);
        pause();
        // A third tap after payment is refused with a toast instead of creating a new order.
        click(first, R.id.btn_buy);
        waitToast("您已购买过该案例");

        // opened from an order, the buy button stays hidden
        CaseDetailActivity fromOrder = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent(open).putExtra("case_uuid", "c003").putExtra("is_order", true)).setup().get();
        waitUntil(() -> text(fromOrder, R.id.tv_title).equals("朗逸变速箱换挡顿挫"));
        assertEquals(View.GONE, fromOrder.findViewById(R.id.btn_buy).getVisibility());

        // An unknown uuid loads nothing and only a toast reports it.
        Robolectric.buildActivity(CaseDetailActivity.class, new Intent(open).putExtra("case_uuid", "nope")).setup();
        waitToast("案例不存在");
    }

    // job 40
    @Test
    public void lectureHallFiltersPagesAndOpensALecture() {
        MainActivity main = login("13920000040");
        LectureHallFragment hall = findPage(main, 2, LectureHallFragment.class);
        View v = hall.getView();
        RecyclerView rows = v.findViewById(R.id.rv_list);
        // The unfiltered first page holds all four lectures, and load more adds nothing.
        waitUntil(() -> titles(rows).size() == 4);
        loadMore(v.findViewById(R.id.refreshLayout));
        waitUntil(() -> true);
        assertEquals(4, titles(rows).size());

        // Choosing a model before a brand is refused with a toast.
        v.findViewById(R.id.case_car).performClick();
        waitToast("请先选择车辆品牌");
        // Filtering by brand narrows the list from four rows to three.
        filter(v.findViewById(R.id.case_brand), "丰田");
        waitUntil(() -> titles(rows).size() == 3);
        assertFalse(titles(rows).contains("冬季爱车保养要点"));
        filter(v.findViewById(R.id.case_car), "凯美瑞");
        assertEquals("凯美瑞", ((TextView) v.findViewById(R.id.case_car)).getText());
        // Choosing another brand resets the model label to its default text.
        filter(v.findViewById(R.id.case_brand), "大众"); // another brand drops the last one's model
        assertEquals("按车型", ((TextView) v.findViewById(R.id.case_car)).getText());
        filter(v.findViewById(R.id.case_system), "底盘系统");
        // With the brand and model cleared, the system filter alone leaves exactly these two rows,
        // in this order.
        waitUntil(() -> titles(rows).equals(List.of("刹车片多久换一次", "轮胎气压常识")));
        // Resetting to all brands also resets the model label.
        filter(v.findViewById(R.id.case_brand), "全部品牌");
        assertEquals("按车型", ((TextView) v.findViewById(R.id.case_car)).getText());
        filter(v.findViewById(R.id.case_system), "全部系统");
        waitUntil(() -> titles(rows).size() == 4);

        // Tapping a lecture row starts the H5 screen. Its url extra names the page, and its param
        // extra is JSON carrying the lecture uuid.
        clickRow(rows, 0, R.id.parent_layout);
        Intent h5 = started(main);
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("loveCar", h5.getStringExtra("url"));
        assertEquals("{\"loveCarUuid\":\"l001\"}", h5.getStringExtra("param"));
    }
}
