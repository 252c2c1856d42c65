/*
 * Robolectric tests of start-up: GuideActivity's consent dialog and its "first_app" flag, where
 * the guide sends the user depending on a stored token, and logging in by SMS code against the
 * test server in AppRun.SERVER.
 */
package com.torvonor.car;

import static com.torvonor.car.AppRun.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.RadioGroup;

import com.blankj.utilcode.util.SPUtils;
import com.torvonor.car.activity.GuideActivity;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final TestRule app = freshApp();

    @Test
    public void consentIsAskedOnceAndTwoRefusalsClose() {
        // Makes the screen short so the dialog's text must scroll.
        RuntimeEnvironment.setQualifiers("h300dp"); // shorter than the consent text, as on a small phone
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // Lets the dialog lay out before sizes are measured.
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.protocol_cancel, R.id.protocol_enter}) { // the text scrolls, the buttons stay in view
            View button = consent.findViewById(id);
            Rect seen = new Rect();
            // A button is fully on screen when its visible rect is as tall as the button itself.
            assertTrue(button.getGlobalVisibleRect(seen) && seen.height() == button.getHeight());
        }
        // The first refusal shows a second dialog rather than closing.
        consent.findViewById(R.id.protocol_cancel).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(consent, again);
        again.findViewById(R.id.protocol_cancel).performClick();
        // The second refusal closes the guide.
        assertTrue(guide.isFinishing());
        // Refusing writes nothing: the flag still reads as its default, true.
        assertTrue(SPUtils.getInstance().getBoolean("first_app", true));

        guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.protocol_enter).performClick();
        // Accepting stores false, so consent is not asked again.
        assertFalse(SPUtils.getInstance().getBoolean("first_app", true));
        // Clears the recorded dialogs, so a null latest dialog means the third start showed none.
        ShadowDialog.reset();
        Robolectric.buildActivity(GuideActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void guideLeadsToLoginWithoutTokenAndToMainWithOne() {
        assertTrue(launch() instanceof LoginActivity);
        // Any non-empty token sends the guide to the main screen.
        SPUtils.getInstance().put("user_token", "t");
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void loginBySmsCodeOpensMainWithFiveTabs() {
        LoginActivity login = (LoginActivity) launch();
        click(login, R.id.login_send_code);
        // Sending a code with no phone number only shows a toast.
        waitToast("请输入手机号");
        type(login, R.id.login_phone, "13900000001");
        click(login, R.id.login_send_code);
        // The button's label becomes a countdown once the code is sent.
        waitUntil(() -> text(login, R.id.login_send_code).endsWith("后重新发送"));
        // A code sure to be wrong: 111111 if the server's last code is 000000, otherwise 000000.
        type(login, R.id.login_verification_code, "000000".equals(AppRun.SERVER.lastCode("13900000001")) ? "111111" : "000000");
        // The protocol box is ticked so that only the code can fail.
        click(login, R.id.login_protocol);
        click(login, R.id.login_submit);
        waitToast("验证码错误");
        type(login, R.id.login_verification_code, AppRun.SERVER.lastCode("13900000001"));
        click(login, R.id.login_submit);
        // With the server's real code, the login screen goes on to the main screen.
        MainActivity main = next(login, MainActivity.class);
        // A successful login stores both the token and the user's uuid.
        assertFalse(SPUtils.getInstance().getString("user_token").isEmpty());
        assertFalse(SPUtils.getInstance().getString("user_uuid").isEmpty());
        RadioGroup tabs = main.findViewById(R.id.main_btn_group);
        assertEquals(5, tabs.getChildCount());
        // The fifth tab can be checked.
        tabs.getChildAt(4).performClick();
        assertEquals(tabs.getChildAt(4).getId(), tabs.getCheckedRadioButtonId());
    }
}
