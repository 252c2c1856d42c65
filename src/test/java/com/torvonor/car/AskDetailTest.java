/*
 * Runs the question-detail screens end to end under Robolectric against the backend replacement,
 * switching between asker, technician and outsider accounts by resetting app state and logging in
 * again. The helpers chain together: ask fills and submits the question form and returns the
 * payment screen, paidRush pays with nothing left to pay, and detail opens the detail screen and
 * waits for it to load. tap and confirm press bottom buttons and dialog positives by their label.
 * Gateway payment and customer-service rejection are applied directly to the server store. Every
 * call to phone() yields a number the counter has not given before.
 */
package com.torvonor.car;

import backend.Backoffice;
import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.torvonor.car.activity.AskAddInfoActivity;
import com.torvonor.car.activity.AskDetailNewActivity;
import com.torvonor.car.activity.AskEveryoneActivity;
import com.torvonor.car.activity.ImageActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.activity.PayStatusActivity;
import com.torvonor.car.activity.QualificationActivity;
import com.torvonor.car.activity.VideoActivity;
import com.torvonor.car.base.bean.req.AskExpertReq;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** Issue 7: one question carried from asking to rating by its asker and technicians (jobs 28-37). */
@RunWith(RobolectricTestRunner.class)
public class AskDetailTest {
    /**
     * Static, so the per-test rule does not reset it and later tests keep getting new numbers.
     */
    private static int phones;

    /**
     * Because of this rule each test starts logged out, so every test begins with login, ask or
     * as.
     */
    @Rule
    public final TestRule app = freshApp();

    /**
     * The counter is zero-padded to seven digits after 1395, giving 11 digits; pre-increment makes
     * the third call return 13950000003.
     */
    static String phone() {
        return String.format("1395%07d", ++phones);
    }

    /** Logs the user in again (one stored login at a time) and returns their uuid. */
    static String as(String phone) {
        // reset clears SPUtils first, so the user_uuid read below can only come from this login.
        reset();
        // Drops intents started under the previous user so later waits for started activities see
        // only this login's.
        clearStarted();
        login(phone);
        return SPUtils.getInstance().getString("user_uuid");
    }

    /** Picks a file into a photo grid: the plus tile, 相册, and the album's answer. */
    static void pick(Activity a, int grid, String name) throws Exception {
        // Granted before the tap so the pick flow is not left waiting on these permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView rv = a.findViewById(grid);
        // The plus tile is the last item, so count - 1 addresses it and a successful pick adds
        // one; with one photo and the tile, count is 2, the tap goes to position 1, and the wait
        // ends at 3.
        int count = rv.getAdapter().getItemCount();
        // Cleared so that started(a) returns the album intent and not an older one.
        clearStarted();
        row(rv, count - 1).findViewById(R.id.pic_layout).performClick();
        // The plus tile opens a popup; photo_picker is the entry that starts the album.
        popup().findViewById(R.id.photo_picker).performClick();
        Intent album = started(a);
        // A real file with bytes, so the path and length put in the returned Photo match a file on
        // disk.
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), ("data of " + name).getBytes());
        Photo p = new Photo();
        p.path = f.getPath();
        p.size = f.length();
        ArrayList<Photo> list = new ArrayList<>();
        list.add(p);
        // Delivers the album's answer straight to the activity, under the extra key the picker
        // result uses, with the one picked item.
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", list));
        // The grid may add the item only after more main-looper work, so this waits for the count
        // to grow.
        waitUntil(() -> rv.getAdapter().getItemCount() == count + 1);
    }

    /** The asker asks through AskEveryoneActivity (to the expert when given) with a photo and a video; PayActivity opens. */
    static PayActivity ask(String phone, String expert) throws Exception {
        // ask logs in by itself, so a caller logged in as someone else is switched to the asker
        // here.
        reset();
        clearStarted();
        MainActivity main = login(phone);
        Intent i = new Intent(main, AskEveryoneActivity.class);
        // The uuid extra is the expert's user uuid, as returned by as().
        if (expert != null) i.putExtra("is_zhuanjia", true).putExtra("uuid", expert);
        AskEveryoneActivity a = Robolectric.buildActivity(AskEveryoneActivity.class, i).setup().get();
        if (expert == null) {
            // The click is repeated on each poll until the popup that shows is a RecyclerView; its
            // first entry is then chosen as the type.
            waitUntil(() -> {
                click(a, R.id.ask_type);
                return popup() instanceof RecyclerView;
            });
            row((RecyclerView) popup(), 0).performClick();
        } else waitUntil(() -> !text(a, R.id.expert_name).isEmpty());
        type(a, R.id.desc_title, "冷车异响");
        clearStarted();
        type(a, R.id.desc_content, "冷车启动时发动机有咔咔声，热车后消失。");
        // One image and one video, so the detail later shows two tiles: the first opens
        // ImageActivity and the second VideoActivity.
        pick(a, R.id.desc_src_rv, "noise.jpg");
        pick(a, R.id.desc_src_rv, "noise.mp4");
        click(a, R.id.submit);
        PayActivity pay = next(a, PayActivity.class);
        // The amount comes from a request, so the pay screen is returned only once it shows.
        waitUntil(() -> !text(pay, R.id.pay_amount).isEmpty());
        return pay;
    }

    /** A rush question paid by the asker's welcome coupon (nothing left to pay); returns the order uuid. */
    static String paidRush(String phone) throws Exception {
        PayActivity pay = ask(phone, null);
        // The total must reach ¥0.00, meaning the coupon covers the whole rush price; a single
        // submit then pays without choosing a channel.
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥0.00"));
        click(pay, R.id.submit_pay);
        assertEquals("支付成功", text(next(pay, PayStatusActivity.class), R.id.pay_status_title));
        // The order uuid comes from the intent that the form opened PayActivity with.
        return pay.getIntent().getStringExtra("order_uuid");
    }

    /** Opens the question's detail as the one logged in now, as the question list does. */
    static AskDetailNewActivity detail(String uuid) {
        // Only the uuid extra is given; the activity loads everything else itself.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AskDetailNewActivity.class).putExtra("uuid", uuid);
        AskDetailNewActivity d = Robolectric.buildActivity(AskDetailNewActivity.class, i).setup().get();
        // Cleared after setup so later started() calls see only what the test's taps start.
        clearStarted();
        // The order id is filled only after the detail answers, so it marks the screen as loaded.
        waitUntil(() -> !text(d, R.id.tv_order_id).isEmpty());
        return d;
    }

    /** The bottom buttons shown, left to right ("" when there are none). */
    static String buttons(Activity d) {
        // Visible labels are joined with |, left to right; left hidden with middle 退款 and right
        // 重新编辑提问 gives "退款|重新编辑提问", and a hidden bar gives "" whatever its buttons hold.
        StringBuilder sb = new StringBuilder();
        if (d.findViewById(R.id.ll_btn).getVisibility() != View.VISIBLE) return "";
        for (int id : new int[]{R.id.tv_btn_left, R.id.tv_btn_middle, R.id.tv_btn_right})
            if (d.findViewById(id).getVisibility() == View.VISIBLE) sb.append(sb.length() > 0 ? "|" : "").append(text(d, id));
        return sb.toString();
    }

    /**
     * Clears every started intent recorded for the application, so the next started() or next()
     * waits for a new one.
     */
    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /**
     * Clicks the first visible button whose label matches; when none matches, the failure lists
     * the labels that are shown.
     */
    static void tap(Activity d, String button) {
        clearStarted();
        for (int id : new int[]{R.id.tv_btn_left, R.id.tv_btn_middle, R.id.tv_btn_right})
            if (d.findViewById(id).getVisibility() == View.VISIBLE && text(d, id).equals(button)) {
                click(d, id);
                return;
            }
        throw new AssertionError("no button " + button + " in " + buttons(d));
    }

    /**
     * The status is read from tv_state_txt when it is visible, and from tv_state_title otherwise.
     */
    static String state(Activity d) {
        return text(d, d.findViewById(R.id.tv_state_txt).getVisibility() == View.VISIBLE ? R.id.tv_state_txt : R.id.tv_state_title);
    }

    static String dtext(Dialog d, int id) {
        return ((android.widget.TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Checks the newest dialog's positive label before clicking it, so a stale or wrong dialog
     * fails the test instead of being confirmed.
     */
    static void confirm(String positive) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(positive, ((android.widget.TextView) dialog.findViewById(R.id.positive)).getText().toString());
        dialog.findViewById(R.id.positive).performClick();
    }

    /** The technician grabs the rush question from its detail. */
    static AskDetailNewActivity grab(String uuid) {
        AskDetailNewActivity d = detail(uuid);
        tap(d, "立即抢答");
        confirm("抢答");
        waitToast("恭喜抢到了！");
        // The bar switching to the answer and more-info buttons shows that the detail reloaded
        // after the grab.
        waitUntil(() -> buttons(d).equals("立即回答|需要补充信息"));
        return d;
    }

    /** Taps a button that opens AskAddInfoActivity, sends the text (and a photo), and hands its result back. */
    static void addInfo(AskDetailNewActivity d, String button, String content, boolean photo) throws Exception {
        tap(d, button);
        // The launching intent is kept so the result goes back paired with the request that
        // started AskAddInfoActivity.
        Intent started = started(d);
        AskAddInfoActivity a = Robolectric.buildActivity(AskAddInfoActivity.class, started).setup().get();
        if (photo) pick(a, R.id.rv_imgs, "answer.jpg");
        type(a, R.id.et_content, content);
        click(a, R.id.tv_btn);
        // The result is handed back only after the activity has finished.
        waitUntil(a::isFinishing);
        returnResult(d, started, a);
    }

    /** Job 28, with the grab of job 34 in between: the asker follows the status, the photos, the video and the technician. */
    @Test
    public void askerTracksTheQuestion() throws Exception {
        String asker = phone(), tech = phone();
        String uuid = paidRush(asker);
        // A separate success screen with only is_success, used to check where its home button
        // leads.
        PayStatusActivity status = (PayStatusActivity) Robolectric.buildActivity(PayStatusActivity.class,
                new Intent().putExtra("is_success", true)).setup().get();
        clearStarted();
        click(status, R.id.return_home);
        // The button starts two activities and started() takes one intent per call: open is the
        // first, carrying the uuid, and the second call gets the one with index 4.
        Intent open = started(status);
        assertEquals(4, started(status).getIntExtra("index", 0));
        assertEquals(uuid, open.getStringExtra("uuid"));
        AskDetailNewActivity d = Robolectric.buildActivity(AskDetailNewActivity.class, open).setup().get();
        waitUntil(() -> !text(d, R.id.tv_order_id).isEmpty());
        // Before any grab, the asker is offered only the refund.
        assertEquals("待抢答", state(d));
        assertEquals("申请退款", buttons(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_jishi_to).getVisibility());
        assertTrue(text(d, R.id.tv_ask_title).contains("冷车异响"));
        ViewGroup photos = d.findViewById(R.id.wwv_ask_photo);
        // Two tiles, one for the picked photo and one for the video.
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(0).performClick();
        ImageActivity image = next(d, ImageActivity.class);
        assertEquals(2, image.getIntent().getStringArrayListExtra("url").size());
        photos.getChildAt(1).performClick();
        assertTrue(next(d, VideoActivity.class).getIntent().getStringExtra("video_url").endsWith(".mp4"));

        // as() resets the stored login, so from here requests go out as the technician, while d
        // stays built.
        String techUuid = as(tech);
        grab(uuid);
        as(asker);
        AskDetailNewActivity again = detail(uuid);
        assertEquals("待回答", state(again));
        assertEquals("", buttons(again));
        // The name shown is the phone's last four digits plus 师傅; 13950000002 gives 0002师傅.
        waitUntil(() -> text(again, R.id.tv_jishi_name).equals(tech.substring(7) + "师傅"));
        click(again, R.id.tv_jishi_zz);
        assertEquals(techUuid, next(again, QualificationActivity.class).getIntent().getStringExtra("user_uuid"));

        SPUtils.getInstance().put("user_token", ""); // the detail fails (401): the toast, and the page stays up
        AskDetailNewActivity failed = Robolectric.buildActivity(AskDetailNewActivity.class, open).setup().get();
        waitToast("HTTP 401 Unauthorized");
        assertFalse(failed.isFinishing());
    }

    /** Job 29: an unpaid question's 立即支付 opens PayActivity without a coupon row; WeChat answers unpaid, so it stays unpaid. */
    @Test
    public void unpaidQuestionIsPaidFromItsDetail() throws Exception {
        String uuid = ask(phone(), null).getIntent().getStringExtra("order_uuid");
        AskDetailNewActivity d = detail(uuid);
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_dai_pay).getVisibility());
        tap(d, "立即支付");
        PayActivity pay = next(d, PayActivity.class);
        assertEquals(2, pay.getIntent().getIntExtra("order_type", 0));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_coupon).getVisibility());
        // With no coupon row, the full ¥5 remains, unlike the ¥0.00 in paidRush.
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥5"));
        click(pay, R.id.pay_wx);
        clearStarted();
        click(pay, R.id.submit_pay);
        // The sleep gives the payment request time on network threads; waitUntil(() -> true) then
        // runs the main looper once so its callbacks land before the checks.
        Thread.sleep(1500);
        waitUntil(() -> true);
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertEquals("立即支付", buttons(detail(uuid)));
    }

    /** Job 30: the owner asks for a refund of a paid question; the confirm shows the amount and channel, then the detail reloads. */
    @Test
    public void ownerGetsARefund() throws Exception {
        String uuid = ask(phone(), null).getIntent().getStringExtra("order_uuid");
        // Paid through the gateway path and not by coupon; the confirm text below expects ¥5 and
        // the 微信 channel.
        Backoffice.paidByGateway(SERVER, uuid);
        AskDetailNewActivity d = detail(uuid);
        tap(d, "申请退款");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("退款金额：¥5\n\n退款方式：微信（按照原支付方式退回）", dtext(dialog, R.id.message));
        confirm("确认退款");
        // After the refund request, the status reads 申请退款 and the bar is hidden.
        waitUntil(() -> state(d).equals("申请退款"));
        assertEquals("", buttons(d));
        assertTrue(text(d, R.id.tv_refund_money).endsWith("¥5"));
        assertTrue(text(d, R.id.tv_refund_pay).endsWith("原微信方式退回"));
    }

    /** Job 31: the owner re-edits a question turned down by customer service (an image is required), then adds the detail asked for. */
    @Test
    public void ownerEditsAndAddsToTheQuestion() throws Exception {
        String asker = phone(), tech = phone();
        String uuid = paidRush(asker);
        // A paid question turned down by customer service offers refund and re-editing.
        Backoffice.rejectByService(SERVER, uuid, "图片不清晰");
        AskDetailNewActivity d = detail(uuid);
        assertEquals("退款|重新编辑提问", buttons(d));
        assertTrue(text(d, R.id.tv_reject_reason).endsWith("图片不清晰"));
        tap(d, "重新编辑提问");
        Intent started = started(d);
        AskAddInfoActivity edit = Robolectric.buildActivity(AskAddInfoActivity.class, started).setup().get();
        assertEquals("冷车启动时发动机有咔咔声，热车后消失。", text(edit, R.id.et_content));
        RecyclerView grid = edit.findViewById(R.id.rv_imgs);
        // Position 0 is cleared twice because each clear moves the next item up; this removes both
        // the photo and the video that ask picked.
        row(grid, 0).findViewById(R.id.business_pic_clear).performClick();
        row(grid, 0).findViewById(R.id.business_pic_clear).performClick();
        // Content is checked before images: the first submit has content but no image, and the
        // second has neither and gets the content toast.
        click(edit, R.id.tv_btn);
        waitToast("请选择相关图片");
        type(edit, R.id.et_content, "");
        click(edit, R.id.tv_btn);
        waitToast("请填写提问内容");
        pick(edit, R.id.rv_imgs, "clear.jpg");
        type(edit, R.id.et_content, "冷车启动时发动机左侧有咔咔声，约一分钟后消失。");
        click(edit, R.id.tv_btn);
        waitUntil(edit::isFinishing);
        returnResult(d, started, edit);
        // The result makes the detail reload, and the question goes back to waiting for a grab.
        waitUntil(() -> state(d).equals("待抢答"));
        assertTrue(text(d, R.id.tv_ask_content).endsWith("约一分钟后消失。"));

        as(tech);
        // As the technician: grab, then ask for more detail with a photo.
        addInfo(grab(uuid), "需要补充信息", "请补充故障灯照片", true);
        as(asker);
        AskDetailNewActivity again = detail(uuid);
        // The asker now has only the supplement button.
        assertEquals("补充提问信息", buttons(again));
        tap(again, "补充提问信息");
        Intent add = started(again);
        AskAddInfoActivity info = Robolectric.buildActivity(AskAddInfoActivity.class, add).setup().get();
        assertEquals("补充提问信息", text(info, R.id.tv_title));
        // Empty text is refused, but text alone is then enough here; no image is needed.
        click(info, R.id.tv_btn);
        waitToast("请填写提问信息");
        type(info, R.id.et_content, "故障灯不亮，只有异响");
        click(info, R.id.tv_btn);
        waitUntil(info::isFinishing);
        returnResult(again, add, info);
        waitUntil(() -> state(again).equals("待答疑"));
        assertTrue(text(again, R.id.tv_supply_content).endsWith("故障灯不亮，只有异响"));
    }

    /** Job 32: the owner rates the answer with stars; the score is final and the technician's score follows. */
    @Test
    public void ownerRatesTheAnswer() throws Exception {
        String asker = phone(), tech = phone();
        String uuid = paidRush(asker);
        as(tech);
        addInfo(grab(uuid), "立即回答", "检查正时链条张紧器", true);
        as(asker);
        AskDetailNewActivity d = detail(uuid);
        assertEquals("提交评分", buttons(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_answer_info).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_edit_score).getVisibility());
        ((ViewGroup) d.findViewById(R.id.ll_edit_score)).getChildAt(3).performClick();
        assertEquals("4", text(d, R.id.tv_score));
        tap(d, "提交评分");
        waitToast("评分成功");
        waitUntil(() -> state(d).equals("交易完成"));
        assertEquals(View.GONE, d.findViewById(R.id.ll_edit_score).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.tv_score_time).getVisibility());
        // A new technician's only rating makes their score 4.0.
        waitUntil(() -> text(d, R.id.tv_jishi_score).startsWith("评分：4.0"));
    }

    /** Job 37: the expert refuses a directed question; the technician sees the income, an outsider sees no action. */
    @Test
    public void technicianRefusesADirectedQuestion() throws Exception {
        String asker = phone(), tech = phone();
        refused(asker, tech);
    }

    /** The directed question to the technician, paid through the gateway, refused by the technician; returns its uuid. */
    private static String refused(String asker, String tech) throws Exception {
        // The technician logs in first so their uuid exists for the asker to direct the question
        // to.
        String techUuid = as(tech);
        PayActivity pay = ask(asker, techUuid);
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥20.00"));
        String uuid = pay.getIntent().getStringExtra("order_uuid");
        Backoffice.paidByGateway(SERVER, uuid);
        // A third, fresh account opening someone else's question gets no buttons.
        as(phone());
        AskDetailNewActivity outsider = detail(uuid);
        assertEquals("", buttons(outsider));
        as(tech);
        AskDetailNewActivity d = detail(uuid);
        assertEquals("待回答", state(d));
        assertEquals("立即回答|拒绝|需要补充信息", buttons(d));
        // The technician sees ¥24.00 on an order the asker was charged ¥20.00 for.
        assertTrue(text(d, R.id.tv_order_actual_money).endsWith("¥24.00"));
        tap(d, "拒绝");
        confirm("确认拒绝");
        waitToast("已拒绝该订单！");
        // Refusing closes the detail screen.
        assertTrue(d.isFinishing());
        return uuid;
    }

    /** Job 33: after a refusal the owner asks again, the form filled in from the old question and directed to the same expert. */
    @Test
    public void ownerAsksAgain() throws Exception {
        String asker = phone(), tech = phone();
        String uuid = refused(asker, tech);
        // refused() ends logged in as the technician; logging in again here only serves to read
        // their uuid.
        String techUuid = as(tech);
        as(asker);
        AskDetailNewActivity d = detail(uuid);
        assertEquals("已拒绝", state(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.cv_refund_info).getVisibility());
        waitUntil(() -> !text(d, R.id.tv_jishi_name).isEmpty());
        tap(d, "重新发起提问");
        Intent again = started(d);
        assertTrue(again.getBooleanExtra("is_zhuanjia", false));
        assertEquals(techUuid, again.getStringExtra("uuid"));
        // The re-ask intent carries the old question as a serialized request.
        assertEquals("冷车异响", ((AskExpertReq) again.getSerializableExtra("req")).getConsultTitle());
        AskEveryoneActivity form = Robolectric.buildActivity(AskEveryoneActivity.class, again).setup().get();
        assertEquals("冷车异响", text(form, R.id.desc_title));
        // Three items: the two media restored from the old question plus the plus tile.
        assertEquals(3, ((RecyclerView) form.findViewById(R.id.desc_src_rv)).getAdapter().getItemCount());
        clearStarted();
        // Tapping the technician button starts an activity that carries the technician's uuid.
        click(d, R.id.tv_jishi_btn);
        assertEquals(techUuid, started(d).getStringExtra("uuid"));

        // an expert whose record doesn't load: 资质 asks for the retry
        AskEveryoneActivity failed = Robolectric.buildActivity(AskEveryoneActivity.class, new Intent(again).putExtra("uuid", "gone")).setup().get();
        waitUntil(() -> text(failed, R.id.tv_jishi_hint).endsWith("点击重新加载！"));
        click(failed, R.id.item_zz);
        waitToast("暂无专家信息，请点击重试！");
    }

    /** Job 34: grabbing a rush question; someone faster gives 手慢了, holding one already gives the dialog that leads home. */
    @Test
    public void technicianGrabsARushQuestion() throws Exception {
        // Two paid rush questions from two askers; fast grabs the first and then tries the second
        // while already holding one.
        String uuid = paidRush(phone()), other = paidRush(phone());
        String fast = phone(), slow = phone();
        as(slow);
        // Opened by slow before the grab; it is not reloaded, so it still offers the grab that the
        // server later refuses.
        AskDetailNewActivity late = detail(uuid);
        assertEquals("立即抢答", buttons(late));
        as(fast);
        grab(uuid);
        AskDetailNewActivity second = detail(other);
        tap(second, "立即抢答");
        confirm("抢答");
        // Waits until the newest dialog is the one whose positive reads 查看已抢答订单; until then the
        // newest may still be the confirm dialog, or have no positive view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null
                && dtext(ShadowDialog.getLatestDialog(), R.id.positive).equals("查看已抢答订单"));
        // Registered only around the confirm, so last holds the event that this tap posts.
        Events events = new Events();
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        confirm("查看已抢答订单");
        org.greenrobot.eventbus.EventBus.getDefault().unregister(events);
        assertEquals(1, events.last.getSubSubTag());
        assertEquals(MainActivity.class.getName(), started(second).getComponent().getClassName());
        assertTrue(second.isFinishing());
        // Logs in as slow again so that the stale screen's tap is sent with slow's token.
        as(slow);
        tap(late, "立即抢答");
        confirm("抢答");
        waitToast("很遗憾，手慢了！");
    }

    public static class Events {
        com.torvonor.car.event.HomeTagEvent last;

        @org.greenrobot.eventbus.Subscribe
        public void on(com.torvonor.car.event.HomeTagEvent e) {
            last = e;
        }
    }

    /** Job 35: the technician answers with text and at least one image; the answer shows and the question waits for its score. */
    @Test
    public void technicianAnswers() throws Exception {
        // A new account grabs, answers and is checked as the technician.
        String uuid = paidRush(phone());
        as(phone());
        AskDetailNewActivity d = grab(uuid);
        tap(d, "立即回答");
        Intent started = started(d);
        AskAddInfoActivity a = Robolectric.buildActivity(AskAddInfoActivity.class, started).setup().get();
        assertEquals("提交回答", text(a, R.id.tv_title));
        // Content is checked before images, so the empty submit gets the content toast first.
        click(a, R.id.tv_btn);
        waitToast("请填写回答内容");
        type(a, R.id.et_content, "张紧器磨损，更换即可");
        click(a, R.id.tv_btn);
        waitToast("请选择相关图片");
        pick(a, R.id.rv_imgs, "part.jpg");
        click(a, R.id.tv_btn);
        waitUntil(a::isFinishing);
        returnResult(d, started, a);
        waitUntil(() -> d.findViewById(R.id.ll_answer_info).getVisibility() == View.VISIBLE);
        assertTrue(text(d, R.id.tv_answer_content).endsWith("张紧器磨损，更换即可"));
        // The one picked image shows as one tile.
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.wwv_answer_photo)).getChildCount());
        // No buttons remain while the question waits for the asker's score.
        assertEquals("", buttons(d));
    }

    /** Job 36: the technician asks the asker for more detail (text and an image); the question waits for the asker. */
    @Test
    public void technicianAsksForMoreDetail() throws Exception {
        String uuid = paidRush(phone());
        as(phone());
        AskDetailNewActivity d = grab(uuid);
        tap(d, "需要补充信息");
        Intent started = started(d);
        AskAddInfoActivity a = Robolectric.buildActivity(AskAddInfoActivity.class, started).setup().get();
        // Same order of checks as an answer: the text first, then at least one image.
        click(a, R.id.tv_btn);
        waitToast("请填写描述信息");
        type(a, R.id.et_content, "请补充发动机舱视频");
        click(a, R.id.tv_btn);
        waitToast("请选择相关图片");
        pick(a, R.id.rv_imgs, "where.jpg");
        click(a, R.id.tv_btn);
        waitUntil(a::isFinishing);
        returnResult(d, started, a);
        // The question now waits for the asker, and the technician has no actions left.
        waitUntil(() -> state(d).equals("待补充信息"));
        assertEquals("", buttons(d));
        assertTrue(text(d, R.id.tv_supply_describe_content).endsWith("请补充发动机舱视频"));
    }
}
