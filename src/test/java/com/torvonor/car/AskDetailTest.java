package com.torvonor.car;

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

import org.junit.Before;
import org.junit.Test;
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
    private static int phones;

    @Before
    public void setUp() {
        reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String phone() {
        return String.format("1395%07d", ++phones);
    }

    /** Logs the user in again (one stored login at a time) and returns their uuid. */
    static String as(String phone) {
        reset();
        login(phone);
        return SPUtils.getInstance().getString("user_uuid");
    }

    /** Picks a file into a photo grid: the plus tile, 相册, and the album's answer. */
    static void pick(Activity a, int grid, String name) throws Exception {
        RecyclerView rv = a.findViewById(grid);
        int count = rv.getAdapter().getItemCount();
        clearStarted();
        item(rv, count - 1).findViewById(R.id.pic_layout).performClick();
        popup().findViewById(R.id.photo_picker).performClick();
        Intent album = started(a);
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), ("data of " + name).getBytes());
        Photo p = new Photo();
        p.path = f.getPath();
        p.size = f.length();
        ArrayList<Photo> list = new ArrayList<>();
        list.add(p);
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", list));
        waitUntil(() -> rv.getAdapter().getItemCount() == count + 1);
    }

    /** The asker asks through AskEveryoneActivity (to the expert when given) with a photo and a video; PayActivity opens. */
    static PayActivity ask(String phone, String expert) throws Exception {
        MainActivity main = login(phone);
        Intent i = new Intent(main, AskEveryoneActivity.class);
        if (expert != null) i.putExtra("is_zhuanjia", true).putExtra("uuid", expert);
        AskEveryoneActivity a = Robolectric.buildActivity(AskEveryoneActivity.class, i).setup().get();
        if (expert == null) {
            waitUntil(() -> {
                click(a, R.id.ask_type);
                return popup() instanceof RecyclerView;
            });
            item((RecyclerView) popup(), 0).performClick();
        } else waitUntil(() -> !text(a, R.id.expert_name).isEmpty());
        type(a, R.id.desc_title, "冷车异响");
        clearStarted();
        type(a, R.id.desc_content, "冷车启动时发动机有咔咔声，热车后消失。");
        pick(a, R.id.desc_src_rv, "noise.jpg");
        pick(a, R.id.desc_src_rv, "noise.mp4");
        click(a, R.id.submit);
        PayActivity pay = next(a, PayActivity.class);
        waitUntil(() -> !text(pay, R.id.pay_amount).isEmpty());
        return pay;
    }

    /** A rush question paid by the asker's welcome coupon (nothing left to pay); returns the order uuid. */
    static String paidRush(String phone) throws Exception {
        PayActivity pay = ask(phone, null);
        waitUntil(() -> text(pay, R.id.pay_amount).equals("¥0.00"));
        click(pay, R.id.submit_pay);
        assertEquals("支付成功", text(next(pay, PayStatusActivity.class), R.id.pay_status_title));
        return pay.getIntent().getStringExtra("order_uuid");
    }

    /** Opens the question's detail as the one logged in now, as the question list does. */
    static AskDetailNewActivity detail(String uuid) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AskDetailNewActivity.class).putExtra("uuid", uuid);
        AskDetailNewActivity d = Robolectric.buildActivity(AskDetailNewActivity.class, i).setup().get();
        clearStarted();
        waitUntil(() -> !text(d, R.id.tv_order_id).isEmpty());
        return d;
    }

    /** The bottom buttons shown, left to right ("" when there are none). */
    static String buttons(Activity d) {
        StringBuilder sb = new StringBuilder();
        if (d.findViewById(R.id.ll_btn).getVisibility() != View.VISIBLE) return "";
        for (int id : new int[]{R.id.tv_btn_left, R.id.tv_btn_middle, R.id.tv_btn_right})
            if (d.findViewById(id).getVisibility() == View.VISIBLE) sb.append(sb.length() > 0 ? "|" : "").append(text(d, id));
        return sb.toString();
    }

    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void tap(Activity d, String button) {
        clearStarted();
        for (int id : new int[]{R.id.tv_btn_left, R.id.tv_btn_middle, R.id.tv_btn_right})
            if (d.findViewById(id).getVisibility() == View.VISIBLE && text(d, id).equals(button)) {
                click(d, id);
                return;
            }
        throw new AssertionError("no button " + button + " in " + buttons(d));
    }

    static String state(Activity d) {
        return text(d, d.findViewById(R.id.tv_state_txt).getVisibility() == View.VISIBLE ? R.id.tv_state_txt : R.id.tv_state_title);
    }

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
        waitUntil(() -> buttons(d).equals("立即回答|需要补充信息"));
        return d;
    }

    /** Taps a button that opens AskAddInfoActivity, sends the text (and a photo), and hands its result back. */
    static void addInfo(AskDetailNewActivity d, String button, String content, boolean photo) throws Exception {
        tap(d, button);
        Intent started = started(d);
        AskAddInfoActivity a = Robolectric.buildActivity(AskAddInfoActivity.class, started).setup().get();
        if (photo) pick(a, R.id.rv_imgs, "answer.jpg");
        type(a, R.id.et_content, content);
        click(a, R.id.tv_btn);
        waitUntil(a::isFinishing);
        returnResult(d, started, a);
    }

    /** Job 28, with the grab of job 34 in between: the asker follows the status, the photos, the video and the technician. */
    @Test
    public void askerTracksTheQuestion() throws Exception {
        String asker = phone(), tech = phone();
        String uuid = paidRush(asker);
        PayStatusActivity status = (PayStatusActivity) Robolectric.buildActivity(PayStatusActivity.class,
                new Intent().putExtra("is_success", true)).setup().get();
        clearStarted();
        click(status, R.id.return_home);
        Intent open = started(status);
        assertEquals(4, started(status).getIntExtra("index", 0));
        assertEquals(uuid, open.getStringExtra("uuid"));
        AskDetailNewActivity d = Robolectric.buildActivity(AskDetailNewActivity.class, open).setup().get();
        waitUntil(() -> !text(d, R.id.tv_order_id).isEmpty());
        assertEquals("待抢答", state(d));
        assertEquals("申请退款", buttons(d));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_jishi_to).getVisibility());
        assertTrue(text(d, R.id.tv_ask_title).contains("冷车异响"));
        ViewGroup photos = d.findViewById(R.id.wwv_ask_photo);
        assertEquals(2, photos.getChildCount());
        photos.getChildAt(0).performClick();
        ImageActivity image = next(d, ImageActivity.class);
        assertEquals(2, image.getIntent().getStringArrayListExtra("url").size());
        photos.getChildAt(1).performClick();
        assertTrue(next(d, VideoActivity.class).getIntent().getStringExtra("video_url").endsWith(".mp4"));

        String techUuid = as(tech);
        grab(uuid);
        as(asker);
        AskDetailNewActivity again = detail(uuid);
        assertEquals("待回答", state(again));
        assertEquals("", buttons(again));
        waitUntil(() -> text(again, R.id.tv_jishi_name).equals(tech.substring(7) + "师傅"));
        click(again, R.id.tv_jishi_zz);
        assertEquals(techUuid, next(again, QualificationActivity.class).getIntent().getStringExtra("user_uuid"));
    }
}
