/*
 * Drives the self-media screens that CommonActivity hosts, under Robolectric, against a test
 * server whose store the tests seed and then inspect. login writes a member into that store when
 * the phone is new and into UsrPreference, so the app sends requests as that member. open builds
 * the activity from a "fragment" name plus key/value extras, and top reads whichever fragment
 * currently fills the container. Because a tap can swap that fragment, each test idles the main
 * looper, calls top again and only then waits for loaded text or rows. After each action, the
 * tests check both the screen and the rows the server stored.
 */
package com.elmenix.news.fragments;

import static com.elmenix.news.community.activitys.ForumTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.model.ChatModel;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshListView;
import com.fenlalix.activity.CommonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

/** The self-media screens that CommonActivity hosts by its "fragment" extra. */
public class MediaScreensTest extends AppTestBase {

    /** A member of this test class's own, logged in on the device. */
    static JSONObject login(String phone) {
        // An existing member with this phone is reused, so calling login again for the same phone
        // adds no second users row; a new member takes the next free mid.
        JSONObject user = server.store.member(phone);
        if (user == null) {
            user = new JSONObject();
            user.put("mid", server.store.nextId("users", "mid"));
            user.put("userid", phone);
            user.put("pwd", "pw" + phone);
            // The name suffix is the phone from index 7 on, so "13935000001" gives "0001"; a phone
            // shorter than 7 characters would throw here.
            user.put("uname", "媒体测试" + phone.substring(7));
            user.put("face", "http://app.news.example/uploads/face/1.png");
            user.put("rank", 0);
            server.store.insert("users", user);
        }
        // These four preference values are what the app reads as the logged-in account; the stored
        // JSON is returned so tests can read its userid and mid.
        Context app = RuntimeEnvironment.getApplication();
        UsrPreference.setData(app, UsrPreference.userid, phone);
        UsrPreference.setData(app, UsrPreference.pwd, user.getString("pwd"));
        UsrPreference.setData(app, UsrPreference.mid, user.getString("mid"));
        UsrPreference.setData(app, UsrPreference.faceurl, user.getString("face"));
        return user;
    }

    /**
     * Extras come as alternating key and value: open("MediaCircleFragment", "id", "202", "title",
     * "美食") puts id=202 and title=美食; an odd count throws at extras[i + 1].
     */
    static CommonActivity open(String fragment, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class).putExtra("fragment", fragment);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup() runs the activity through create, start and resume, so the hosted fragment
        // already has a view when this returns.
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /**
     * The answer changes after every navigation, so tests call this again rather than keeping an
     * old fragment.
     */
    static Fragment top(CommonActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.afl_container);
    }

    static ListView list(View root, int id) {
        // Only valid for ids of a PullToRefreshListView; the inner ListView is what holds the
        // adapter and takes item clicks.
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    static int rows(ListView list) {
        // Data rows only: an adapter count of 4 with one header and one footer gives 2. A null
        // adapter counts as 0, so waiting conditions can be checked before the list is filled.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void publicHomeShowsArticlesSubscribesAndOpensArticle() {
        // Logging in first makes the subscribe request below carry this member's userid, which the
        // stored subs row is matched on.
        JSONObject me = login("13935000001");
        CommonActivity activity = open("MediaPublicHomeFragment", "mid", "103");
        final View home = top(activity).getView();
        final ListView rows = list(home, R.id.mRefreshListview);
        waitFor(() -> rows(rows) == 2 && "海边旅行家".contentEquals(((TextView) home.findViewById(R.id.tv_name)).getText()));
        Button order = home.findViewById(R.id.btn_order);
        assertEquals("订阅", order.getText().toString());

        // Subscribing should both flip the button label and add a subs row for media 103.
        tap(order);
        waitFor(() -> "取消订阅".contentEquals(order.getText()));
        assertNotNull(server.store.first("subs", s -> me.getString("userid").equals(s.getString("userid")) && s.getIntValue("media") == 103));

        // Positions here are raw adapter positions; idling the main looper lets the fragment
        // change commit before top reads it.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final Fragment article = top(activity);
        assertTrue(article instanceof MyMediaDetailFragmentNoBottom);
        waitFor(() -> ((TextView) article.getView().findViewById(R.id.detail_newstitle)).getText().length() > 0);
    }

    @Test
    public void articleScreenShowsTheArticle() {
        CommonActivity activity = open("MyMediaDetailFragmentNoBottom", "id", "72");
        final View view = top(activity).getView();
        waitFor(() -> ((TextView) view.findViewById(R.id.detail_newstitle)).getText().toString().startsWith("关于调整部分公交线路"));
        assertEquals("青岛发布", ((TextView) view.findViewById(R.id.titlebar_title)).getText().toString());
        // This screen is the only one in the activity, so going back finishes the activity instead
        // of popping a fragment.
        tap(view.findViewById(R.id.titlebar_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void circleListsItsAccountsAndOpensOne() {
        CommonActivity activity = open("MediaCircleFragment", "id", "202", "title", "美食");
        final View view = top(activity).getView();
        // The title extra is shown at once, so it is checked before any wait.
        assertEquals("美食", ((TextView) view.findViewById(R.id.titlebar_title)).getText().toString());
        final ListView rows = list(view, R.id.mRefreshListview);
        waitFor(() -> rows(rows) == 1);
        // Ties the circle id from the extras to the search request the screen sends.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("action=search") && l.contains("channel=202")));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        final View home = top(activity).getView();
        waitFor(() -> "岛城吃货".contentEquals(((TextView) home.findViewById(R.id.tv_name)).getText()));
    }

    @Test
    public void chatSendsAMessageThatTheServerKeeps() {
        JSONObject me = login("13935000002");
        CommonActivity activity = open("MediaPublicHomeFragment", "mid", "104");
        final View home = top(activity).getView();
        final Button order = home.findViewById(R.id.btn_order);
        waitFor(() -> "家长课堂".contentEquals(((TextView) home.findViewById(R.id.tv_name)).getText()));
        tap(order);
        waitFor(() -> "取消订阅".contentEquals(order.getText()));
        // Subscribing here is expected to leave a dialog open, and it is dismissed before chat is
        // opened; a missing dialog would fail with a NullPointerException.
        ShadowDialog.getLatestDialog().dismiss();

        tap(home.findViewById(R.id.ll_chat));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof MediaChatFragment);
        final View chat = top(activity).getView();
        // A new chat shows its empty-list text before anything is sent.
        waitFor(() -> "暂无内容！".contentEquals(((TextView) chat.findViewById(R.id.tv_space)).getText()));

        // Tapping rl opens an input dialog, taken as the latest dialog so its edit box and send
        // view can be used.
        chat.findViewById(R.id.rl).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_content)).setText("家长会几点开始？");
        input.findViewById(R.id.tv_send).performClick();
        final ListView messages = chat.findViewById(R.id.listview);
        waitFor(() -> rows(messages) == 1);
        assertNotNull(server.store.first("chats", c -> me.getString("userid").equals(c.getString("userid"))
                && c.getIntValue("media") == 104 && "家长会几点开始？".equals(c.getString("msg"))));

        // two messages sent before either reply each show once
        for (String msg : new String[]{"需要带什么？", "可以带孩子吗？"}) {
            chat.findViewById(R.id.rl).performClick();
            input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.et_content)).setText(msg);
            input.findViewById(R.id.tv_send).performClick();
        }
        // Two quick sends must give exactly two more rows, not four; a set is compared because the
        // order of the two is not fixed.
        waitFor(() -> rows(messages) == 3);
        assertEquals(new HashSet<>(Arrays.asList("需要带什么？", "可以带孩子吗？")), new HashSet<>(Arrays.asList(
                ((ChatModel) messages.getAdapter().getItem(1)).getMsg(), ((ChatModel) messages.getAdapter().getItem(2)).getMsg())));
    }

    @Test
    public void registerChecksTheFormThenStoresTheApplication() {
        // Walks the form's checks in order: empty form (warning23), short phone (warning20), no
        // code or a wrong one (warning24), agreement unchecked (warning22). Only then does a
        // medias row appear.
        JSONObject me = login("13935000003");
        CommonActivity activity = open("MyMediaRegister");
        top(activity).getView().findViewById(R.id.mymediaregister_tv_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity) instanceof MyMediaAgreementFragment);
        // Back from the agreement returns to the form, so the form's views are looked up only
        // after it.
        top(activity).getView().findViewById(R.id.titlebar_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = top(activity).getView();
        EditText phone = form.findViewById(R.id.mymediaregister_et_phone);
        EditText code = form.findViewById(R.id.mymediaregister_et_code);
        Button getCode = form.findViewById(R.id.mymediaregister_bt_getcode);
        Button register = form.findViewById(R.id.mymediaregister_bt_register);
        CheckBox agree = form.findViewById(R.id.mymediaregister_cb_agreement);

        register.performClick();
        assertDialog(R.string.warning23);
        phone.setText("12345");
        getCode.performClick();
        assertDialog(R.string.warning20);

        phone.setText("13935000099");
        getCode.performClick();
        // The code button turning disabled marks the request as sent; the code is then read from
        // the stored sms row.
        waitFor(() -> !getCode.isEnabled());
        JSONObject sms = server.store.first("sms", s -> "13935000099".equals(s.getString("mobile")));
        register.performClick();
        assertDialog(R.string.warning24);
        // Prefixing "x" gives a code that must not match.
        code.setText("x" + sms.getString("code"));
        register.performClick();
        assertDialog(R.string.warning24);
        code.setText(sms.getString("code"));
        register.performClick();
        assertDialog(R.string.warning22);
        assertNull(server.store.find("medias", "mid", me.get("mid")));

        agree.setChecked(true);
        register.performClick();
        waitFor(() -> server.store.find("medias", "mid", me.get("mid")) != null);
        waitFor(() -> activity.findViewById(R.id.media_name) != null);
        assertEquals("13935000099", server.store.find("medias", "mid", me.get("mid")).getString("phone"));
        // After signing up, the stored phone is the one typed in and the saved rank preference is
        // 120.
        assertEquals(120, UsrPreference.getData(activity, UsrPreference.rank, 0));
    }

    /**
     * The latest alert must show exactly the given string resource; reset afterwards means the
     * next check can only match a dialog shown after this one.
     */
    private static void assertDialog(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
        ShadowAlertDialog.reset();
    }
}
