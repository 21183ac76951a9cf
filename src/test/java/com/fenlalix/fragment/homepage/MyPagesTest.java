/*
 * Robolectric tests of the pages that MyActivity opens from its rows, each backed by rows inserted
 * into server.store. A test logs in through login, which writes a store user and the matching
 * UsrPreference fields. It then builds MyActivity, taps a row, and uses open to wait for the
 * page's back-stack entry. Checks cover the text the page builds from store data, the Intents it
 * starts, toasts and dialogs, and the changes an action leaves in the store. The @Before method
 * clears the preferences, so every test starts logged out.
 */
package com.fenlalix.fragment.homepage;

import static com.fenlalix.activity.ReadingDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.fragments.MyMessageFragment;
import com.elmenix.news.fragments.MyScoreFragment;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshListView;
import com.elmenix.news.views.ScoreView;
import com.elmenix.news.views.ScoreViewExchange;
import com.elmenix.news.views.ScoreViewRule;
import com.fenlalix.activity.DetailNewsActivity;
import com.fenlalix.activity.MyActivity;
import com.fenlalix.model.DBInfoModel;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.view.FeedBackSubFragmentOne;
import com.fenlalix.view.FeedBackSubFragmentTwo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pages the My page opens, on the stand-in server. */
public class MyPagesTest extends AppTestBase {

    /**
     * Set before each test and used for all preference and cache calls.
     */
    private Application app;

    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        // Keeps a login from an earlier test from leaking into this one.
        UsrPreference.clear(app);
    }

    /** A member of the server's store, logged in as the login screen stores it. */
    private JSONObject login(String phone, String uname) {
        JSONObject u = new JSONObject();
        // The new user gets the store's next free mid. The password is "pw" plus the phone, and
        // the invite code is "T" plus the phone from index 7: "13924000030" gives "T0030".
        u.put("mid", server.store.nextId("users", "mid"));
        u.put("userid", phone);
        u.put("pwd", "pw" + phone);
        u.put("uname", uname);
        u.put("scores", 0);
        u.put("face", "http://app.news.example/uploads/face/" + phone + ".png");
        u.put("invitecode", "T" + phone.substring(7));
        server.store.insert("users", u);
        // Only the user logged in last is held in the preferences; an earlier call leaves its user
        // in the store alone.
        UsrPreference.setData(app, UsrPreference.userid, phone);
        UsrPreference.setData(app, UsrPreference.pwd, "pw" + phone);
        UsrPreference.setData(app, UsrPreference.userName, uname);
        UsrPreference.setData(app, UsrPreference.mid, u.getString("mid"));
        UsrPreference.setData(app, UsrPreference.faceurl, u.getString("face"));
        return u;
    }

    private static JSONObject row(Object... kv) {
        // Ordered fastjson object built from alternating key and value arguments. Keys must be
        // Strings, and an odd number of arguments fails on the last index.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static void pause() {
        try {
            // 510 ms, just past the 500 ms double-tap guard, so the next item click is not
            // dropped.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** MyActivity with the My page, and the page the given row opens. */
    private static Fragment open(MyActivity my, int rowId) {
        tap(my.findViewById(rowId));
        idleUntil(() -> my.getSupportFragmentManager().getBackStackEntryCount() == 2, 5000);
        // The opened page is whatever fragment now fills afl_fragment.
        return my.getSupportFragmentManager().findFragmentById(R.id.afl_fragment);
    }

    private static MyActivity myActivity() {
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /**
     * Depth-first search that checks the root before its children, in child order. It reaches
     * views nested inside pagers and child fragments.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static String text(View row, int id) {
        TextView v = (TextView) row.findViewById(id);
        // A missing view reads as "", so the joined row strings can still be compared.
        return v == null ? "" : v.getText().toString();
    }

    private static View rowView(ListView list, int position) {
        // Inflates the row fresh from the adapter, so rows can be read even when the list has not
        // been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void myMessagesShowRepliesCommentsAndPrivateMessagesAndOpenTheNews() {
        JSONObject other = login("13924000124", "回复读者");
        // The second login stays active, so the first user only acts as the author of the reply.
        login("13924000024", "消息读者");
        // Seconds since the epoch, one hour back; the reply comes 60 s after the user's own
        // comment.
        long t = System.currentTimeMillis() / 1000 - 3600;
        server.store.insert("comments", row("id", 9024, "aid", "5", "kind", "news", "userid", "13924000024", "username", "消息读者",
                "face", "", "msg", "我的看法24", "dtime", t));
        server.store.insert("comments", row("id", 9025, "aid", "5", "kind", "news", "userid", other.getString("userid"), "username", "回复读者",
                "face", "", "msg", "回复消息读者24", "dtime", t + 60));
        server.store.insert("messages", row("touserid", "13924000024", "floginid", "编辑部", "face", "", "message", "私信内容24",
                "sendtime", t, "read", false));
        String title = server.store.byId("news", 5).getString("title");

        MyActivity my = myActivity();
        Fragment f = open(my, R.id.al_my_msg);
        assertTrue(f instanceof MyMessageFragment);
        tap(f.getView().findViewById(R.id.mymsg_tab3));
        // Waits for three paged lists that each have at least one row. Their order is not assumed,
        // so the checks below test membership only.
        idleUntil(() -> find(f.getView(), PullToRefreshListView.class).size() == 3
                && find(f.getView(), PullToRefreshListView.class).stream().allMatch(p -> p.getRefreshableView().getAdapter().getCount() > 0), 10000);
        List<PullToRefreshListView> pages = find(f.getView(), PullToRefreshListView.class);
        List<String> shown = new ArrayList<>();
        for (PullToRefreshListView p : pages) {
            View r = rowView(p.getRefreshableView(), 0);
            // Each page fills the three fields differently. A reply shows replier, reply and news
            // title; the user's own comment shows name, title and comment text.
            shown.add(text(r, R.id.tv_name) + "|" + text(r, R.id.tv_comment) + "|" + text(r, R.id.tv_content));
        }
        assertTrue(shown.toString(), shown.contains("回复读者|回复消息读者24|" + title));
        assertTrue(shown.toString(), shown.contains("消息读者|" + title + "|我的看法24"));
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.contains("私信内容24")));

        // The replies page is the one whose first row names the replier; get() fails if no page
        // does.
        ListView replies = pages.stream().filter(p -> text(rowView(p.getRefreshableView(), 0), R.id.tv_name).equals("回复读者"))
                .findFirst().get().getRefreshableView();
        pause();
        replies.performItemClick(rowView(replies, 0), 0, 0);
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), next.getComponent().getClassName());
        // The news id reaches the detail screen as the string "5".
        assertEquals("5", next.getStringExtra("articalId"));
    }

    @Test
    public void myScoreShowsTodaysRecordsTheRulesAndTheTotal() {
        JSONObject me = login("13924000025", "积分读者");
        // The checks below expect the two kind-2 awards to show as two news comments worth +4, and
        // all three awards to total 9.
        server.store.award(me, 1);
        server.store.award(me, 2);
        server.store.award(me, 2);
        MyActivity my = myActivity();
        Fragment f = open(my, R.id.al_my_integral);
        assertTrue(f instanceof MyScoreFragment);
        tap(f.getView().findViewById(R.id.myscore_tab3));
        // The three score views fill their text as their data arrives, so the wait checks the text
        // of each one.
        idleUntil(() -> find(f.getView(), ScoreViewExchange.class).size() == 1
                && ((TextView) find(f.getView(), ScoreView.class).get(0).findViewById(R.id.tv_renwu)).getText().toString().contains("累计")
                && ((TextView) find(f.getView(), ScoreViewRule.class).get(0).findViewById(R.id.tv_fatie)).getText().toString().contains("币")
                && ((TextView) find(f.getView(), ScoreViewExchange.class).get(0).findViewById(R.id.tv_score)).getText().toString().contains("累计"), 10000);
        View score = find(f.getView(), ScoreView.class).get(0);
        assertEquals("评论新闻2次", text(score, R.id.tv_fatie_name));
        assertEquals("+4币", text(score, R.id.tv_fatie));
        assertEquals("当日：9币\t累计：9币", text(score, R.id.tv_renwu));
        assertEquals("+2币/次，每日最多10次", text(find(f.getView(), ScoreViewRule.class).get(0), R.id.tv_fatie));
        assertTrue(text(find(f.getView(), ScoreViewExchange.class).get(0), R.id.tv_score).startsWith("您已累计拥有9个"));
    }

    @Test
    public void favouritesListOpenAndDeleteInEditMode() {
        login("13924000026", "收藏读者");
        long t = System.currentTimeMillis() / 1000;
        server.store.insert("stows", row("userid", "13924000026", "aid", 3, "time", t - 100));
        // Aid 7 is saved 100 s after aid 3 and is expected first, so the list runs newest first.
        server.store.insert("stows", row("userid", "13924000026", "aid", 7, "time", t));
        String title3 = server.store.byId("news", 3).getString("title");
        String title7 = server.store.byId("news", 7).getString("title");
        MyActivity my = myActivity();
        Fragment f = open(my, R.id.al_my_collection);
        assertTrue(f instanceof MyFavFragment);
        ListView list = find(f.getView(), PullToRefreshListView.class).get(0).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        assertEquals(title7, text(rowView(list, 0), R.id.tv_name));
        assertEquals(title3, text(rowView(list, 1), R.id.tv_name));

        pause();
        // Position 1 holds aid 3, and the detail screen gets that id as a string.
        list.performItemClick(rowView(list, 1), 1, 1);
        assertEquals("3", shadowOf(my).getNextStartedActivity().getStringExtra("articalId"));

        TextView edit = (TextView) f.getView().findViewById(R.id.titlebar_right);
        // The title-bar button enters edit mode, shows 完成, and reveals the delete icon on each
        // row.
        tap(edit);
        assertEquals("完成", edit.getText().toString());
        View del = rowView(list, 0).findViewById(R.id.iv);
        assertEquals(View.VISIBLE, del.getVisibility());
        // Deleting row 0, aid 7, must shrink the list to one row, show a toast and remove the
        // store row.
        del.performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1, 10000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(title3, text(rowView(list, 0), R.id.tv_name));
        assertEquals(0, server.store.count("stows", s -> "13924000026".equals(s.getString("userid")) && s.getIntValue("aid") == 7));
    }

    @Test
    public void clearCacheEmptiesImageAndAppCachesHistoryAndReadMarks() throws Exception {
        login("13924000028", "清理读者");
        // Seeds all three stores the clean-up should empty: a history entry, read marks 5 and 6,
        // and an empty file in the cache directory.
        DBxUtils.saveData("5");
        UsrPreference.saveArrayList(app, new ArrayList<>(Arrays.asList(5, 6)), UsrPreference.HAD_READ_ARTICALS);
        File cached = new File(app.getCacheDir(), "acct2-cache.tmp");
        new FileOutputStream(cached).close();
        MyActivity my = myActivity();
        tap(my.findViewById(R.id.tv_my_clear_cache));
        idleUntil(() -> {
            // Each poll idles the main looper for 200 ms so the clean-up can advance. The poll
            // passes once the latest dialog reports completion.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.tv_content) != null
                    && "清理完成！".equals(((TextView) d.findViewById(R.id.tv_content)).getText().toString());
        }, 15000);
        assertFalse(cached.exists());
        List<DBInfoModel> history = DBxUtils.findAll();
        // An empty history may come back as null or as an empty list.
        assertTrue(history == null || history.isEmpty());
        assertTrue(UsrPreference.getHadReadArticals(app).isEmpty());
    }

    @Test
    public void inviteShowsTheUsersCodeAndSharesItBySmsAndPlatform() {
        JSONObject me = login("13924000030", "邀请读者");
        MyActivity my = myActivity();
        Fragment f = open(my, R.id.tv_my_invitation);
        assertTrue(f instanceof MyShareFragment);
        TextView code = (TextView) f.getView().findViewById(R.id.tv_shareCode);
        // The page shows the code from the user's store row, along with a non-empty onemb text.
        idleUntil(() -> code.getText().toString().equals(me.getString("invitecode"))
                && !((TextView) f.getView().findViewById(R.id.onemb)).getText().toString().isEmpty(), 10000);
        Intent[] sms = new Intent[1];
        idleUntil(() -> {
            // Taps again on each poll until an activity start is recorded, so a tap that starts
            // nothing is retried.
            tap(f.getView().findViewById(R.id.btn_msgShare));
            return (sms[0] = shadowOf(my).getNextStartedActivity()) != null;
        }, 10000);
        assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
        // An smsto: address with no number leaves the recipient to the user, and the body carries
        // the code.
        assertEquals("smsto:", sms[0].getData().toString());
        assertTrue(sms[0].getStringExtra("sms_body").contains(me.getString("invitecode")));
        int before = me.getIntValue("scores");
        tap(f.getView().findViewById(R.id.btn_wxShare));
        // Reads the same JSONObject that login inserted, so the check depends on the store
        // updating that row in place by 3.
        idleUntil(() -> me.getIntValue("scores") == before + 3, 10000);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPostsFreeTextAndQuestionnaireAndRefusesEmptyText() {
        login("13924000031", "反馈读者");
        MyActivity my = myActivity();
        Fragment f = open(my, R.id.tv_my_feedback);
        assertTrue(f instanceof MyFeedBackFragment);
        View one = find(f.getView(), FeedBackSubFragmentOne.class).get(0);
        one.findViewById(R.id.feedback_sub1_submit).performClick();
        assertEquals("请多填些内容", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());

        ((EditText) one.findViewById(R.id.feedback_sub1_content)).setText("希望增加本地新闻31");
        one.findViewById(R.id.feedback_sub1_submit).performClick();
        idleUntil(() -> "提交成功！".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString()), 10000);

        // Questionnaire answers: button 2, 3 and 1 of the three questions are expected to be
        // stored as B, C and A.
        View two = find(f.getView(), FeedBackSubFragmentTwo.class).get(0);
        ((RadioButton) two.findViewById(R.id.question1_rdbtn2)).setChecked(true);
        ((RadioButton) two.findViewById(R.id.question2_rdbtn3)).setChecked(true);
        ((RadioButton) two.findViewById(R.id.question3_rdbtn1)).setChecked(true);
        two.findViewById(R.id.question_btn).performClick();
        idleUntil(() -> server.store.count("guestbook", g -> "13924000031".equals(g.getString("userid"))) == 2, 10000);
        // The free-text row comes first and the questionnaire row second. The answers land in the
        // phone, other and share fields.
        List<JSONObject> rows = server.store.select("guestbook", g -> "13924000031".equals(g.getString("userid")));
        assertEquals("希望增加本地新闻31", rows.get(0).getString("msg"));
        assertEquals("B|C|A", rows.get(1).getString("phone") + "|" + rows.get(1).getString("other") + "|" + rows.get(1).getString("share"));
    }

    @Test
    public void copyrightPageShowsVersionAndGoesBack() {
        MyActivity my = myActivity();
        Fragment f = open(my, R.id.tv_my_copyright);
        assertTrue(f instanceof MyVersionFragment);
        assertEquals("版权说明", text(f.getView(), R.id.titlebar_title));
        assertEquals("V5.1.0", text(f.getView(), R.id.tv_version));
        assertTrue(text(f.getView(), R.id.aboutus_version).startsWith("版权事项联系方式"));
        f.getView().findViewById(R.id.titlebar_back).performClick();
        idleUntil(() -> my.getSupportFragmentManager().getBackStackEntryCount() == 1, 5000);
    }
}
