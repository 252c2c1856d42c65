/*
 * Robolectric tests for screens built directly, either as activities from hand-made intents or as
 * fragments hosted in a bare FragmentActivity. Each test first creates its backend state with
 * api() calls, ExpertTest's consult helper and sitIn. It then logs in, builds the screen and
 * checks the rendered fields, the toasts for refused input, and the screens or backend records
 * that taps produce. rushDetail, host, pick and sitIn are package-level helpers shared for this
 * setup.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static com.torvonor.car.ExpertTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonor.car.activity.AskEveryoneActivity;
import com.torvonor.car.activity.ChooseLocationActivity;
import com.torvonor.car.activity.MyFragmentActivity;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.activity.RushDetailActivity;
import com.torvonor.car.activity.SitInDetailActivity;
import com.torvonor.car.activity.UserInfoActivity;
import com.torvonor.car.adapter.SquareAdapter;
import com.torvonor.car.base.bean.AuditBean;
import com.torvonor.car.base.bean.req.PayAuditReq;
import com.torvonor.car.base.bean.req.PayOrderReq;
import com.torvonor.car.fragment.FQSquareListFragment;
import com.torvonor.car.fragment.RushAnswerFragment;
import com.torvonor.car.fragment.SquareAduitFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Screens that nothing opens yet, started by their intents (or hosted, for fragments) after login. */
@RunWith(RobolectricTestRunner.class)
public class DormantTest {
    /**
     * JUnit applies the freshApp rule around each test.
     */
    @Rule
    public final TestRule app = freshApp();

    /**
     * The extras select the mode. With is_order and without is_pt the owner gets the scoring form.
     * With is_pt the sit-in purchase and expert section show. Without is_order the plain consult
     * record is shown.
     */
    static RushDetailActivity rushDetail(String order, boolean isOrder, boolean isPt) {
        return Robolectric.buildActivity(RushDetailActivity.class, new Intent().putExtra("order_uuid", order)
                .putExtra("is_order", isOrder).putExtra("is_pt", isPt)).setup().get();
    }

    static FragmentActivity host(Fragment f) {
        // A plain FragmentActivity gives the fragment a host with no app layout of its own.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so getView is non-null as soon as host
        // returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        later();
        return a;
    }

    /** Taps the view until the filter popup it opens has the entry (entries load in the background), then picks it. */
    static void pick(View v, String entry) {
        // Each poll taps again, because a popup can open before its entries have loaded. choose
        // throws AssertionError while the entry is missing.
        waitUntil(() -> {
            v.performClick();
            PopupWindow w = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            try {
                if (w != null && w.isShowing()) {
                    choose((RecyclerView) w.getContentView(), entry);
                    return true;
                }
            } catch (AssertionError notYet) {
                // w is non-null here, since choose only runs after the null check. Dismissing lets
                // the next tap open a fresh popup.
                w.dismiss();
            }
            return false;
        });
    }

    /** The sitter pays to sit in on the order, through the routes the sit-in list calls; returns the sit-in order. */
    static String sitIn(String order) {
        // Three steps in order: create the sit-in order for the consult, request payment for it,
        // then have the backend confirm the payment as the gateway would.
        PayAuditReq req = new PayAuditReq();
        req.setOrderUuid(order);
        // The response data is the uuid of the new sit-in order, which is paid and returned in
        // place of the consult's uuid.
        String audit = api().addAuditorOrder(myToken(), req).blockingFirst().getData();
        PayOrderReq pay = new PayOrderReq();
        pay.setOrderUuid(audit);
        pay.setChannelType("weixin");
        api().payOrder(myToken(), pay).blockingFirst();
        backend.Backoffice.paidByGateway(SERVER, audit);
        return audit;
    }

    @Test
    public void rushDetailShowsTheConsultAndLetsTheOwnerScore() {
        String tech = token("13940000032");
        // ExpertTest's consult creates the order for this owner and technician. The failure text,
        // type, brand, model, reply and single image asserted below come from that helper.
        String order = consult(token("13940000031"), tech, "卡罗拉异响", null);
        login("13940000031");
        // Opened as the owner's order without is_pt, so the scoring form appears and the sit-in
        // section does not.
        RushDetailActivity d = rushDetail(order, true, false);
        waitUntil(() -> "卡罗拉异响".equals(text(d, R.id.detail_title)));
        assertEquals("冷车启动抖动", text(d, R.id.rush_failure_content));
        assertEquals("机修", text(d, R.id.detail_type));
        assertEquals("大众", text(d, R.id.detail_brand));
        assertEquals("帕萨特", text(d, R.id.detail_model));
        assertEquals(View.VISIBLE, d.findViewById(R.id.rush_reply_layout).getVisibility());
        assertEquals("更换第一缸点火线圈", text(d, R.id.rush_reply_content));
        assertEquals(1, ((RecyclerView) d.findViewById(R.id.rush_failure_img)).getAdapter().getItemCount());

        // score_no is the form for an unscored order; score_yes replaces it once a score is saved.
        View form = d.findViewById(R.id.score_no);
        assertEquals(View.VISIBLE, form.getVisibility());
        assertEquals("0", text(form, R.id.detail_score_num)); // no star yet: the backend refuses the score shown
        click(d, R.id.score_submit);
        waitToast("请选择评分");
        pause();
        ((RadioGroup) form.findViewById(R.id.detail_score_reviews)).getChildAt(3).performClick();
        assertEquals("4", text(form, R.id.detail_score_num));
        click(d, R.id.score_submit);
        waitToast("已评分");
        View done = d.findViewById(R.id.score_yes);
        // After a successful submit the read-only score view appears and the submit button is
        // hidden.
        waitUntil(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("4", text(done, R.id.detail_score_num));
        assertEquals(View.GONE, d.findViewById(R.id.score_submit).getVisibility());
        // The backend now gives the technician a score of 4.0, the single rating given in this
        // test.
        assertEquals("4.0", api().queryTechnicianDetail(myToken(), api().queryRushOrderDetail(myToken(), order)
                .blockingFirst().getData().getConsultRes().getTechnicianUuid()).blockingFirst().getData().getScore());

        // without is_order the plain consult record is shown, and no scoring
        RushDetailActivity plain = rushDetail(order, false, false);
        waitUntil(() -> "卡罗拉异响".equals(text(plain, R.id.detail_title)));
        assertEquals("帕萨特", text(plain, R.id.detail_model));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.rush_reply_layout).getVisibility());
    }

    @Test
    public void rushDetailForSittingInShowsTheExpertPurchaseAndAsking() {
        // One consult is answered by a technician; the other is aimed at expert t001 and has no
        // answering technician yet.
        String answered = consult(token("13940000041"), token("13940000042"), "雅阁刹车软", null);
        String directed = consult(token("13940000043"), null, "宝来仪表报警", "t001");
        login("13940000044");
        // A third user sits in on the answered consult, and the detail is opened with the sit-in
        // order's uuid.
        RushDetailActivity d = rushDetail(sitIn(answered), true, true);
        waitUntil(() -> "雅阁刹车软".equals(text(d, R.id.detail_title)));
        assertEquals(View.VISIBLE, d.findViewById(R.id.buy_layout).getVisibility());
        ViewGroup amount = d.findViewById(R.id.buy_amount);
        // The price is the last child of the amount row.
        assertEquals("¥2", ((TextView) amount.getChildAt(amount.getChildCount() - 1)).getText().toString());
        // The technician line joins name, consult count and score with two spaces.
        assertEquals("0042师傅  1次咨询  5.0", text(d, R.id.rush_zhuanjia_name));
        assertEquals(View.GONE, d.findViewById(R.id.rush_zhuanjia_to).getVisibility()); // not an expert
        assertEquals(View.GONE, d.findViewById(R.id.score_no).getVisibility()); // not the owner

        // The directed consult is opened by its own uuid, with no sit-in purchase.
        RushDetailActivity expert = rushDetail(directed, true, true);
        waitUntil(() -> "宝来仪表报警".equals(text(expert, R.id.detail_title)));
        assertEquals("王师傅  36次咨询  4.9", text(expert, R.id.rush_zhuanjia_name));
        assertEquals("擅长: 大众, 丰田", text(expert, R.id.rush_zhuanjia_brand));
        // For an expert the line shows rating and specialities, and the button carries the
        // expert's consult price.
        assertEquals("¥30 发起咨询", text(expert, R.id.rush_zhuanjia_to));
        assertEquals(View.GONE, expert.findViewById(R.id.rush_reply_layout).getVisibility()); // not answered yet
        click(expert, R.id.rush_zhuanjia_to);
        // The expert button opens the ask screen for expert t001, which then loads the expert's
        // name.
        AskEveryoneActivity ask = next(expert, AskEveryoneActivity.class);
        assertEquals("t001", ask.getIntent().getStringExtra("uuid"));
        waitUntil(() -> "王师傅".equals(text(ask, R.id.expert_name)));
    }

    @Test
    public void rushAnswerFormRefusesMissingFieldsThenCreatesOrder() {
        login("13940000051");
        RushAnswerFragment f = new RushAnswerFragment();
        FragmentActivity a = host(f);
        View v = f.getView();
        // Submitting checks the fields in order: model, technical type, title, then fault
        // description, and each gap raises its own toast.
        v.findViewById(R.id.tv_question_btn).performClick();
        waitToast("请选择车型");
        pick(v.findViewById(R.id.rl_brand_root), "丰田");
        pick(v.findViewById(R.id.rl_model_root), "凯美瑞");
        assertEquals("凯美瑞", text(v, R.id.tv_ask_model));
        v.findViewById(R.id.tv_question_btn).performClick();
        waitToast("请选择技术类型");
        pick(v.findViewById(R.id.rl_technical_type_root), "空调");
        pick(v.findViewById(R.id.rl_brand_root), "大众"); // another brand: its model is to be chosen again
        v.findViewById(R.id.tv_question_btn).performClick();
        waitToast("请选择车型");
        pick(v.findViewById(R.id.rl_brand_root), "丰田");
        pick(v.findViewById(R.id.rl_model_root), "凯美瑞");
        v.findViewById(R.id.tv_question_btn).performClick();
        waitToast("请输入标题");
        // type enters text into a field of the hosting activity.
        type(a, R.id.ed_input_title, "空调异味");
        v.findViewById(R.id.tv_question_btn).performClick();
        waitToast("请输入故障现象");
        type(a, R.id.ed_input_product_desc, "开空调有霉味");
        v.findViewById(R.id.tv_question_btn).performClick();
        PayActivity pay = next(a, PayActivity.class);
        // Order type 2 marks a consult order. The backend record is read back to confirm it stores
        // the chosen model.
        assertEquals(2, pay.getIntent().getIntExtra("order_type", 0));
        assertEquals("凯美瑞", api().queryRushOrderDetail(myToken(), pay.getIntent().getStringExtra("order_uuid"))
                .blockingFirst().getData().getConsultRes().getVehicleModelName());
    }

    @Test
    public void squareAuditShowsItsFixedList() {
        SquareAduitFragment f = new SquareAduitFragment();
        host(f);
        // Built without login, the audit list shows five rows from its own fixed data.
        assertEquals(5, list(f.getView()).getAdapter().getItemCount());
    }

    @Test
    public void userInfoAndChooseLocationOpenAndClose() {
        login("13940000061");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The title bar is reached by position: the first child of the content view, then its
        // first child. That view's child 1 is the title and child 0 the back button.
        ViewGroup bar = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup top = (ViewGroup) bar.getChildAt(0);
        assertEquals("个人信息", ((TextView) top.getChildAt(1)).getText().toString());
        top.getChildAt(0).performClick();
        assertTrue(info.isFinishing());

        ChooseLocationActivity location = Robolectric.buildActivity(ChooseLocationActivity.class).setup().get();
        ViewGroup toolbar = location.findViewById(R.id.toolbar);
        assertEquals("选择定位", ((TextView) toolbar.getChildAt(1)).getText().toString());
        // later runs before the back tap, which then finishes the location screen.
        later();
        toolbar.getChildAt(0).performClick();
        assertTrue(location.isFinishing());
    }

    @Test
    public void myFragmentActivityListsOnlyTheQuestionsSatIn() {
        // Only the first consult gets a sit-in from the logged-in user; the second exists so the
        // list can be shown to leave it out.
        String sat = consult(token("13940000071"), token("13940000072"), "思域胎压报警", null);
        consult(token("13940000073"), token("13940000074"), "没旁听的问题", null);
        login("13940000075");
        String mine = sitIn(sat);
        // Type 1 opens the activity on the sat-in list, as its title confirms.
        MyFragmentActivity my = Robolectric.buildActivity(MyFragmentActivity.class, new Intent().putExtra("type", 1)).setup().get();
        assertEquals("已旁听列表", text(my, R.id.tv_title));
        later();
        FQSquareListFragment f = fragment(my, FQSquareListFragment.class);
        RecyclerView rv = list(f.getView());
        List<AuditBean.DataBean> rows = ((SquareAdapter) rv.getAdapter()).getData();
        // Rows load in the background; exactly one row means the unsatisfied consult was filtered
        // out.
        waitUntil(() -> rows.size() == 1);
        // Each row carries the consult's uuid, while its button opens the sit-in detail with the
        // sit-in order's uuid.
        assertEquals(sat, rows.get(0).getUuid());
        View r = row(rv, 0);
        assertEquals("已旁听", text(r, R.id.tv_btn));
        r.findViewById(R.id.tv_btn).performClick();
        assertEquals(mine, next(my, SitInDetailActivity.class).getIntent().getStringExtra("uuid"));
        // The finish icon closes the activity.
        click(my, R.id.iv_finish);
        assertTrue(my.isFinishing());
    }
}
