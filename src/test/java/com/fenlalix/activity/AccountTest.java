/*
 * Covers the account screens: MyActivity logged out and logged in, login success and refusals,
 * logging out, and editing the profile with an avatar upload. Each test starts from cleared
 * UsrPreference and adds users, messages or comments straight into server.store. It then either
 * logs in through LoginActivity or writes the same preference keys itself through storeLogin.
 * Results are read from preferences, from the JSONObject that insert returned (the edit test sees
 * saved changes on it), from the server's request log, from started intents and from the latest
 * dialog or toast. Each test uses its own phone number.
 */
package com.fenlalix.activity;

import static com.fenlalix.activity.ReadingDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.fragments.MyMessageFragment;
import com.elmenix.news.activity.RegistActivity;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.fragment.homepage.MyUserInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** My page, log in, log out, edit profile and avatar. */
public class AccountTest extends AppTestBase {

    private Application app;

    @Before
    public void loggedOut() {
        // Clearing the preferences before each test keeps a login from an earlier test from
        // changing what MyActivity shows.
        app = RuntimeEnvironment.getApplication();
        UsrPreference.clear(app);
    }

    /** A member of the stand-in server's store, made for one test. */
    public static JSONObject member(String phone, String pwd, String uname) {
        // mid comes from the store's next id for users. The face URL and invite code are derived
        // from the phone, for example /uploads/face/13900000101.png. The returned object is what
        // later assertions read mid and saved changes from.
        JSONObject u = new JSONObject();
        u.put("mid", server.store.nextId("users", "mid"));
        u.put("userid", phone);
        u.put("pwd", pwd);
        u.put("uname", uname);
        u.put("sex", "男");
        u.put("scores", 0);
        u.put("face", "http://app.news.example/uploads/face/" + phone + ".png");
        u.put("province", "山东");
        u.put("city", "");
        u.put("safeanswer", "");
        u.put("rank", 0);
        u.put("invitecode", "T" + phone);
        return server.store.insert("users", u);
    }

    /** The keys the login screen stores for a member. */
    private void storeLogin(JSONObject u) {
        // mid is stored as a string via getString, the same form the login screen's values are
        // read back in by these tests.
        UsrPreference.setData(app, UsrPreference.userid, u.getString("userid"));
        UsrPreference.setData(app, UsrPreference.pwd, u.getString("pwd"));
        UsrPreference.setData(app, UsrPreference.userName, u.getString("uname"));
        UsrPreference.setData(app, UsrPreference.mid, u.getString("mid"));
        UsrPreference.setData(app, UsrPreference.faceurl, u.getString("face"));
    }

    private static String started(Activity a) {
        // Each call pops one recorded intent, so two calls in a row report two separate launches,
        // and null means nothing was started since the last call.
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static CharSequence alertMessage() {
        // Returns null when no alert exists. Callers wrap it in String.valueOf, so that case
        // becomes "null", never matches the expected text, and cannot throw inside a wait.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? null : shadowOf(d).getMessage();
    }

    private boolean logged(String part) {
        // A substring match on any request line seen by the server so far.
        return server.log().stream().anyMatch(l -> l.contains(part));
    }

    @Test
    public void myPageLoggedOutOffersLoginAndRegister() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.img_my) != null, 5000);
        // The tap only records an intent to start MyActivity. The activity is then built from that
        // intent.
        tap(main.findViewById(R.id.img_my));
        Intent toMy = shadowOf(main).getNextStartedActivity();
        assertEquals(MyActivity.class.getName(), toMy.getComponent().getClassName());

        MyActivity my = Robolectric.buildActivity(MyActivity.class, toMy).setup().get();
        idleUntil(() -> my.findViewById(R.id.tv_my_reg) != null, 5000);
        // Logged out, the exit entry is hidden. The avatar leads to LoginActivity, and the
        // register text to RegistActivity.
        assertEquals(View.GONE, my.findViewById(R.id.tv_exit_app).getVisibility());
        tap(my.findViewById(R.id.riv_my_face));
        assertEquals(LoginActivity.class.getName(), started(my));
        tap(my.findViewById(R.id.tv_my_reg));
        assertEquals(RegistActivity.class.getName(), started(my));
        tap(my.findViewById(R.id.al_my_collection));
        // Collections need a login, so a dialog appears instead of a new activity.
        assertEquals("请先登录！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void myPageLoggedInShowsUserAvatarAndCounts() {
        JSONObject u = member("13900000101", "pass101", "看客101");
        // One unread message and two comments for this user give the counts checked later: tab2Num
        // is 2 and tab3Num is 1.
        JSONObject msg = new JSONObject();
        msg.put("touserid", u.getString("userid"));
        msg.put("floginid", "系统消息");
        msg.put("message", "hi");
        msg.put("sendtime", 1);
        msg.put("read", false);
        server.store.insert("messages", msg);
        for (int i = 0; i < 2; i++) {
            JSONObject c = new JSONObject();
            c.put("id", server.store.nextId("comments"));
            c.put("kind", "news");
            c.put("aid", 1);
            c.put("userid", u.getString("userid"));
            c.put("username", u.getString("uname"));
            c.put("msg", "评论" + i);
            c.put("dtime", 1 + i);
            server.store.insert("comments", c);
        }
        storeLogin(u);

        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        idleUntil(() -> my.findViewById(R.id.tv_my_reg) != null, 5000);
        assertEquals("看客101", ((TextView) my.findViewById(R.id.tv_my_reg)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_exit_app).getVisibility());
        // The counts reach the message fragment as arguments when al_my_msg is tapped, so both
        // count requests and the avatar fetch must be answered first.
        idleUntil(() -> logged("/uploads/face/13900000101.png"), 10000);
        idleUntil(() -> logged("action=mynewsnum") && logged("action=myfeedbacknum"), 5000);
        settle();

        tap(my.findViewById(R.id.al_my_msg));
        idleUntil(() -> my.getSupportFragmentManager().findFragmentById(R.id.afl_fragment) instanceof MyMessageFragment, 5000);
        Fragment f = my.getSupportFragmentManager().findFragmentById(R.id.afl_fragment);
        assertEquals(2, f.getArguments().getInt("tab2Num"));
        assertEquals(1, f.getArguments().getInt("tab3Num"));
    }

    @Test
    public void loginStoresUserAndMyPageShowsIt() {
        member("13900000291", "pass291", "看客291");
        // The controller is kept so the page can be paused and resumed after login, which is when
        // it shows the new name.
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity my = c.get();
        idleUntil(() -> my.findViewById(R.id.riv_my_face) != null, 5000);
        tap(my.findViewById(R.id.riv_my_face));
        Intent toLogin = shadowOf(my).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        idleUntil(() -> login.findViewById(R.id.usrlogin_acc) != null, 5000);
        ((EditText) login.findViewById(R.id.usrlogin_acc)).setText("13900000291");
        ((EditText) login.findViewById(R.id.usrlogin_pwd)).setText("pass291");
        login.findViewById(R.id.usrlogin_login).performClick();
        // The preferences below are checked only after the success alert. mid is not compared
        // because nextId assigned it.
        idleUntil(() -> "登录成功".equals(String.valueOf(alertMessage())), 10000);
        assertEquals("13900000291", UsrPreference.getData(app, UsrPreference.userid, ""));
        assertEquals("pass291", UsrPreference.getData(app, UsrPreference.pwd, ""));
        assertEquals("看客291", UsrPreference.getData(app, UsrPreference.userName, ""));
        assertFalse(UsrPreference.getData(app, UsrPreference.mid, "").isEmpty());
        assertEquals("http://app.news.example/uploads/face/13900000291.png", UsrPreference.getData(app, UsrPreference.faceurl, ""));
        // Confirming the success alert finishes LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());

        c.pause().resume();
        assertEquals("看客291", ((TextView) my.findViewById(R.id.tv_my_reg)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_exit_app).getVisibility());
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPasswordAndThirdPartyCancels() {
        member("13900000301", "pass301", "看客301");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        idleUntil(() -> login.findViewById(R.id.usrlogin_acc) != null, 5000);
        EditText acc = login.findViewById(R.id.usrlogin_acc);
        EditText pwd = login.findViewById(R.id.usrlogin_pwd);
        // Empty account and empty password are refused locally: the log size is unchanged after
        // both taps.
        int before = server.log().size();
        login.findViewById(R.id.usrlogin_login).performClick();
        assertEquals("请输入账号", String.valueOf(alertMessage()));
        acc.setText("13900000301");
        login.findViewById(R.id.usrlogin_login).performClick();
        assertEquals("请输入密码", String.valueOf(alertMessage()));
        assertEquals(before, server.log().size());

        // A wrong password does reach the server. The error alert appears and no userid is stored.
        pwd.setText("wrong");
        login.findViewById(R.id.usrlogin_login).performClick();
        idleUntil(() -> "账号或密码错误".equals(String.valueOf(alertMessage())), 10000);
        assertEquals("", UsrPreference.getData(app, UsrPreference.userid, ""));

        // The QQ login is cancelled here: no otherlogin.php request is made, no dialog stays open
        // and the screen stays open.
        login.findViewById(R.id.usrlogin_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("otherlogin.php"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
        assertEquals("", UsrPreference.getData(app, UsrPreference.userid, ""));
    }

    @Test
    public void logOutClearsUserAndMyPageShowsLoggedOut() {
        JSONObject u = member("13900000401", "pass401", "看客401");
        storeLogin(u);
        ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
        MyActivity my = c.get();
        idleUntil(() -> my.findViewById(R.id.tv_exit_app) != null, 5000);
        // The exit confirmation clears userid, mid and pwd, and starts LoginActivity.
        tap(my.findViewById(R.id.tv_exit_app));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.btn_ok).performClick();
        assertEquals("", UsrPreference.getData(app, UsrPreference.userid, ""));
        assertEquals("", UsrPreference.getData(app, UsrPreference.mid, ""));
        assertEquals("", UsrPreference.getData(app, UsrPreference.pwd, ""));
        assertEquals(LoginActivity.class.getName(), started(my));
        // After resume, the page shows the register text and hides the exit entry. Tapping that
        // text now starts RegistActivity.
        c.pause().resume();
        TextView reg = my.findViewById(R.id.tv_my_reg);
        assertEquals("立即注册", reg.getText().toString());
        assertEquals(View.GONE, my.findViewById(R.id.tv_exit_app).getVisibility());
        tap(reg);
        assertEquals(RegistActivity.class.getName(), started(my));
    }

    @Test
    public void editProfileAndUploadAvatar() throws Exception {
        JSONObject u = member("13900000501", "pass501", "看客501");
        storeLogin(u);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        idleUntil(() -> my.findViewById(R.id.riv_my_face) != null, 5000);
        // Logged in, the avatar opens MyUserInfoFragment in afl_fragment instead of starting
        // LoginActivity. The nickname arrives from the server, hence the wait.
        tap(my.findViewById(R.id.riv_my_face));
        idleUntil(() -> my.getSupportFragmentManager().findFragmentById(R.id.afl_fragment) instanceof MyUserInfoFragment, 5000);
        EditText nick = my.findViewById(R.id.usrinfo_nick);
        idleUntil(() -> "看客501".equals(nick.getText().toString()), 10000);
        assertEquals("山东", ((EditText) my.findViewById(R.id.usrinfo_area)).getText().toString());

        // the avatar: picked from the album, cropped, uploaded to headupload.php
        my.findViewById(R.id.usrinfo_face).performClick();
        AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser picks from the album, so an ACTION_PICK intent must follow. Its
        // result supplies a content URI.
        shadowOf(pick).clickOnItem(1);
        Intent album = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(my).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
        // The crop intent names its output file. The test writes an 8x8 JPEG there, as a cropping
        // app would, and records its length for the check after saving.
        Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File out = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF3366CC);
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fo);
        }
        long size = out.length();
        // Returning RESULT_OK from the crop starts the upload. Its path begins with /uploads/face/
        // followed by the member's mid and an underscore.
        shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idleUntil(() -> server.store.uploads.keySet().stream().anyMatch(p -> p.startsWith("/uploads/face/" + u.getString("mid") + "_")), 10000);
        settle();

        nick.setText("新昵称501");
        ((EditText) my.findViewById(R.id.usrinfo_area)).setText("青岛");
        ((RadioButton) my.findViewById(R.id.usrinfo_sexgirl)).setChecked(true);
        // The success toast shows that the save has been answered. By then the member row holds
        // the new nickname, the sex "女", the area and a face URL pointing at the upload.
        my.findViewById(R.id.usrinfo_btn).performClick();
        idleUntil(() -> "信息修改成功！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("新昵称501", u.getString("uname"));
        assertEquals("女", u.getString("sex"));
        assertEquals("青岛", u.getString("province"));
        String face = u.getString("face");
        assertTrue(face, face.startsWith("http://app.news.example/uploads/face/" + u.getString("mid") + "_"));
        // The stored upload has the same length as the file written above, so the cropped file was
        // uploaded whole.
        assertEquals(size, server.store.uploads.get(face.substring("http://app.news.example".length())).length);
        assertEquals("新昵称501", UsrPreference.getData(app, UsrPreference.userName, ""));
        assertEquals(face, UsrPreference.getData(app, UsrPreference.faceurl, ""));

        // Back returns to the my page, which shows the new nickname and requests the new avatar
        // path.
        my.findViewById(R.id.titlebar_back).performClick();
        idleUntil(() -> my.findViewById(R.id.tv_my_reg) != null, 5000);
        assertEquals("新昵称501", ((TextView) my.findViewById(R.id.tv_my_reg)).getText().toString());
        idleUntil(() -> logged(face.substring("http://app.news.example".length())), 10000);
    }
}
