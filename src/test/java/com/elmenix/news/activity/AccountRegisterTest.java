/*
 * Drives the registration and forgotten-password screens against the test server. Each test starts
 * logged out, reaches a screen either through the login page's buttons or by building it directly,
 * asks for an SMS code, reads the issued code back from the server's "sms" table and submits the
 * form. Results are checked in three places: the alert dialog's message, the server's users rows
 * and the login values UsrPreference keeps on the device. The helpers reset the Robolectric toast
 * and dialog shadows before each action, so a toast or dialog left from an earlier step cannot end
 * a wait early.
 */
package com.elmenix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.activity.AccountTest;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Register with phone, SMS code and invite code; forgot password. */
public class AccountRegisterTest extends AppTestBase {

    /**
     * Set again before every test and used only to read back what the screens wrote into
     * UsrPreference.
     */
    private Application app;

    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        // Every test must start without a stored login; the refused-code test depends on this,
        // since it asserts the stored userid is still "".
        UsrPreference.clear(app);
    }

    /** The screen the login page's button (id) opens, built from the Intent it started. */
    private static <T extends Activity> T fromLogin(int button, Class<T> type) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The button is looked up only after the main looper has run, because the page's views may
        // not be in place right after setup().
        idleUntil(() -> login.findViewById(button) != null, 5000);
        login.findViewById(button).performClick();
        // Robolectric records the Intent instead of starting the screen, so the target is built
        // below from that same Intent and gets any extras the login page put in it.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code on the screen and gives the one the server issued (its "sms" table). */
    private static String sendCode(Activity a, String phone) {
        type(a, R.id.fpwd_phone, phone);
        // Cleared so the wait below ends only on the toast that this click produces.
        ShadowToast.reset();
        a.findViewById(R.id.fpwd_sendcode).performClick();
        // A toast appears both when a code is sent and when the phone is refused, so waiting for
        // any toast covers both outcomes.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        List<JSONObject> sms = server.store.select("sms", s -> phone.equals(s.getString("mobile")));
        // The last row for this phone is the newest code. A phone that got no row (one already
        // registered) gives null, which the refused-phone test checks.
        return sms.isEmpty() ? null : sms.get(sms.size() - 1).getString("code");
    }

    private static void submit(Activity a, String pwd, String code) {
        // The registration and forgot-password screens share these field ids, so one helper fills
        // either screen; the confirm field always gets the same password.
        type(a, R.id.fpwd_newpwd, pwd);
        type(a, R.id.fpwd_newpwdconfirm, pwd);
        type(a, R.id.fpwd_code, code);
        // Cleared for the same reason as the toast in sendCode.
        ShadowAlertDialog.reset();
        a.findViewById(R.id.fpwd_submit).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
    }

    private static String message() {
        // String.valueOf turns a missing message into "null" instead of throwing, so the
        // assertEquals that follows reports the difference.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void registerWithSmsAndInviteCodeCreatesAndStoresUser() {
        JSONObject inviter = AccountTest.member("13900000600", "pass600", "邀请人600");
        RegistActivity reg = fromLogin(R.id.usrlogin_register, RegistActivity.class);
        String code = sendCode(reg, "13900000601");
        assertEquals("验证码已发送，10分钟内有效", ShadowToast.getTextOfLatestToast());
        assertNotNull(code);
        // The inviter's invite code is read from the object AccountTest.member returned; the score
        // check at the end reads that same object after registering.
        type(reg, R.id.et_invite, inviter.getString("invitecode"));
        submit(reg, "pass601", code);
        assertEquals("注册成功", message());
        JSONObject user = server.store.member("13900000601");
        assertEquals("pass601", user.getString("pwd"));
        assertEquals("13900000601", UsrPreference.getData(app, UsrPreference.userid, ""));
        assertEquals("pass601", UsrPreference.getData(app, UsrPreference.pwd, ""));
        assertEquals(user.getString("mid"), UsrPreference.getData(app, UsrPreference.mid, ""));
        assertEquals(user.getString("uname"), UsrPreference.getData(app, UsrPreference.userName, ""));
        assertEquals("13900000601", UserUtils.getInstanse().getUid());
        assertTrue(inviter.getIntValue("scores") > 0);

        // The dialog's OK button is what leads on to the main screen; the Intent must carry
        // FLAG_ACTIVITY_CLEAR_TOP.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void registerRefusesWrongCodeAndTakenPhone() {
        RegistActivity reg = Robolectric.buildActivity(RegistActivity.class).setup().get();
        String code = sendCode(reg, "13900000602");
        // This picks a code that can never match the issued one: if the server issued "000000" it
        // sends "000001", otherwise "000000".
        submit(reg, "pass602", code.equals("000000") ? "000001" : "000000");
        assertEquals("验证码错误或已过期", message());
        assertNull(server.store.member("13900000602"));
        assertEquals("", UsrPreference.getData(app, UsrPreference.userid, ""));

        AccountTest.member("13900000603", "pass603", "已注册603");
        RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
        // A phone that is already taken gets no "sms" row, so sendCode returns null and the
        // refusal arrives as a toast.
        assertNull(sendCode(again, "13900000603"));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Submitting anyway with any code is refused with the same message, and the stored
        // password stays unchanged.
        submit(again, "other603", "123456");
        assertEquals("该手机号已注册", message());
        assertEquals("pass603", server.store.member("13900000603").getString("pwd"));
    }

    @Test
    public void forgotPasswordResetsThenNewPasswordLogsIn() {
        AccountTest.member("13900000701", "old701", "看客701");
        ForgetPwdActivity wrong = fromLogin(R.id.usrlogin_fpwd, ForgetPwdActivity.class);
        String code = sendCode(wrong, "13900000701");
        // This uses the same never-matching code as the registration test, so the password must
        // stay the old one.
        submit(wrong, "new701", code.equals("000000") ? "000001" : "000000");
        assertEquals("修改失败!", message());
        assertEquals("old701", server.store.member("13900000701").getString("pwd"));

        // A new screen needs the phone typed again. It reuses the code issued to the first screen,
        // so the test expects codes to be bound to the phone and not to the screen.
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        type(reset, R.id.fpwd_phone, "13900000701");
        submit(reset, "new701", code);
        assertEquals("修改成功!", message());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing OK on the success dialog must close the reset screen.
        assertTrue(reset.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> login.findViewById(R.id.usrlogin_acc) != null, 5000);
        type(login, R.id.usrlogin_acc, "13900000701");
        type(login, R.id.usrlogin_pwd, "new701");
        // This is cleared so that only the login result's dialog ends the wait; the stored
        // password must then be the new one.
        ShadowAlertDialog.reset();
        login.findViewById(R.id.usrlogin_login).performClick();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("登录成功", message());
        assertEquals("new701", UsrPreference.getData(app, UsrPreference.pwd, ""));
    }
}
