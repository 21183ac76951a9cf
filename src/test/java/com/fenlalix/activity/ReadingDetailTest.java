/*
 * Drives the text news detail screen through Robolectric against the test server held in `server`,
 * checking both what the screen shows and what the server stores. logIn adds the account to
 * server.store if it is missing and writes the credentials into UsrPreference. open builds
 * DetailNewsActivity for an article id and returns once the title has loaded. tap, shows and
 * waitToast are public static helpers that the gallery test also imports. Each test reads the
 * toast, the views or the next started intent, then counts rows in server.store or scans
 * server.log() to confirm the request really reached the server.
 */
package com.fenlalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.UsrPreference;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Text news detail (body, related, comments, like, favourite, font size, login prompt). */
public class ReadingDetailTest extends AppTestBase {

    /** Logs a reader in as UsrLoginFragment stores it, with an account the stand-in server knows. */
    public static void logIn(String userid, String pwd, String uname) {
        // The row is added only when the userid is unknown, so a second logIn with the same userid
        // reuses the existing row and its mid.
        if (server.store.member(userid) == null) {
            // mid is 9000 plus the store's next users id; for example, if nextId returns 5, the
            // new member gets mid 9005.
            server.store.insert("users", JSONObject.parseObject("{\"mid\":" + (9000 + server.store.nextId("users", "mid"))
                    + ",\"userid\":\"" + userid + "\",\"pwd\":\"" + pwd + "\",\"uname\":\"" + uname
                    + "\",\"face\":\"http://app.news.example/uploads/face/1.png\",\"scores\":0}"));
        }
        // The preferences are written through the application context because no activity exists
        // yet when tests call this.
        android.content.Context app = RuntimeEnvironment.getApplication();
        UsrPreference.setData(app, UsrPreference.userid, userid);
        UsrPreference.setData(app, UsrPreference.pwd, pwd);
        UsrPreference.setData(app, UsrPreference.userName, uname);
        // mid is read back from the store rather than recomputed, so it is also right for an
        // account that existed before this call.
        UsrPreference.setData(app, UsrPreference.mid, server.store.member(userid).getString("mid"));
        // Called last, after all four preference writes, so that whatever it prepares sees the new
        // reader's values.
        UserUtils.getInstanse().prepareData();
    }

    /** Lets the 500 ms double-tap guard (ClickUtils, wall clock) pass, then taps. */
    public static void tap(View v) {
        try {
            // 510 ms is just over the 500 ms guard, so consecutive taps in one test are each
            // counted. The sleep is real time because the guard reads the wall clock, not the
            // paused looper clock.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than tapping early, where the tap would be
            // dropped as a repeat.
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /**
     * The article id goes under the "articalId" extra. The wait of up to 10000 ms for a non-empty
     * title hands callers a screen whose article data has arrived.
     */
    public static DetailNewsActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailNewsActivity.class).putExtra("articalId", id);
        final DetailNewsActivity a = Robolectric.buildActivity(DetailNewsActivity.class, intent).setup().get();
        final TextView title = (TextView) a.findViewById(R.id.tv_news_title);
        idleUntil(() -> title.getText().length() > 0, 10000);
        return a;
    }

    /** Whether a TextView under root shows text once the screen has laid out its pending frame. */
    public static boolean shows(View root, String text) {
        // Advancing the main looper 50 ms first runs posted layout and adapter work, so freshly
        // bound rows are searchable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return find(root, text);
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. It stops at the first
     * match, and a leaf that is not a matching TextView yields false.
     */
    private static boolean find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        // Putting instanceof in the loop condition makes a plain View skip the loop without a bad
        // cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (find(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    public static void waitToast(String text) {
        // Only the latest toast is compared, so a toast left over from an earlier step with the
        // same text would satisfy this at once.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private int likes(String aid, String userid) {
        // Only rows of kind "good" count, matched on article and reader as strings, so likes of
        // other kinds on the same aid are ignored.
        return server.store.count("likes", l -> "good".equals(l.getString("kind")) && aid.equals(l.getString("aid"))
                && userid.equals(l.getString("userid")));
    }

    @Test
    public void detailShowsBodyRelatedCommentsAndLikesAndFavourites() {
        // The reader must be logged in because like and favourite are gated on login (see
        // loggedOutLikeAndFavouriteAskForLogin).
        logIn("13900000801", "r1pw", "读者八");
        final DetailNewsActivity a = open("3");
        JSONObject news = server.store.byId("news", 3);
        assertEquals(news.getString("title"), ((TextView) a.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals(news.getString("source"), ((TextView) a.findViewById(R.id.tv_from)).getText().toString());
        WebView web = (WebView) a.findViewById(R.id.wv_content);
        // getView unwraps the SDK WebView to the system WebView, whose shadow records the HTML
        // given to loadDataWithBaseURL; the body must be inside that HTML.
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((android.webkit.WebView) web.getView()).getLastLoadDataWithBaseURL();
        assertTrue(page.data.contains(news.getString("body")));
        final ViewGroup related = (ViewGroup) a.findViewById(R.id.all_fav_news);
        // Related news arrive after the body, so the test waits for the related list to fill
        // before checking that it is visible.
        idleUntil(() -> related.getChildCount() > 2, 10000);
        assertEquals(View.VISIBLE, related.getVisibility());

        // like: counted by the server for this reader
        tap(a.findViewById(R.id.imv_zan));
        waitToast("点赞成功！");
        // A server row is checked as well as the toast, proving the tap sent a like for this
        // reader and article.
        assertEquals(1, likes("3", "13900000801"));

        // favourite: add, then remove
        tap(a.findViewById(R.id.imv_collect));
        waitToast("收藏成功！");
        assertNotNull(server.store.first("stows", s -> "13900000801".equals(s.getString("userid")) && s.getIntValue("aid") == 3));
        tap(a.findViewById(R.id.imv_collect));
        waitToast("取消收藏成功！");
        // Zero rows for this reader: the first tap added one favourite and the second removed it
        // again.
        assertEquals(0, server.store.count("stows", s -> "13900000801".equals(s.getString("userid"))));

        // font size from the settings panel
        tap(a.findViewById(R.id.iv_set));
        assertEquals(View.VISIBLE, a.findViewById(R.id.all_bottomSet).getVisibility());
        tap(a.findViewById(R.id.tv_big));
        // tv_big sets text zoom 145 on the WebView and saves it as "webViewTextZoom"; the 110
        // passed to getData is only the default used when nothing is stored.
        assertEquals(145, web.getSettings().getTextZoom());
        assertEquals(145, UsrPreference.getData(a, "webViewTextZoom", 110));
    }

    @Test
    public void likeIsCountedOnceAndASecondTapTakesItBack() {
        logIn("13900000802", "r1pw", "读者九");
        DetailNewsActivity first = open("4");
        tap(first.findViewById(R.id.imv_zan));
        waitToast("点赞成功！");
        // reopened, the screen shows the server's liked state; tapping again withdraws the like
        DetailNewsActivity again = open("4");
        assertEquals(1, likes("4", "13900000802"));
        tap(again.findViewById(R.id.imv_zan));
        waitToast("取消点赞成功！");
        assertEquals(0, likes("4", "13900000802"));
    }

    @Test
    public void loggedOutLikeAndFavouriteAskForLogin() {
        // An empty userid is what counts as logged out here.
        UsrPreference.setData(RuntimeEnvironment.getApplication(), UsrPreference.userid, "");
        DetailNewsActivity a = open("5");
        // The log length is recorded so that only requests made after this point are checked at
        // the end.
        int before = server.log().size();
        tap(a.findViewById(R.id.imv_collect));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先登录！", ((TextView) prompt.findViewById(R.id.tv_content)).getText().toString());
        prompt.findViewById(R.id.btn_ok).performClick();
        // Confirming the prompt starts LoginActivity from this screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.imv_zan));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Draining the looper lets any request the taps queued reach the log before the final
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the like call ("goodfb") nor the favourite call ("stow.php") may appear; only
        // the login prompts should result.
        assertTrue(server.log().subList(before, server.log().size()).stream().noneMatch(l -> l.contains("goodfb") || l.contains("stow.php")));
    }

    @Test
    public void commentPreviewOpensTheFullList() {
        DetailNewsActivity a = open("1");
        final XRecyclerView preview = (XRecyclerView) a.findViewById(R.id.xRecyclerView_reply);
        // The test waits for one comment to be bound, then expects the other one to be there too.
        idleUntil(() -> shows(preview, "同意楼上的看法。"), 10000);
        assertTrue(shows(preview, "这项工作很有意义，点赞！"));
        tap(a.findViewById(R.id.btn_lookMoreReply));
        // "Look more" passes the same article id to the full comments screen under the same extra
        // name.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(com.elmenix.news.activity.NewsCommentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("articalId"));
    }

    @Test
    public void shareHandsTitleTextLinkAndImageToTheShareService() {
        logIn("13900000803", "r1pw", "分享者");
        DetailNewsActivity a = open("9");
        JSONObject news = server.store.byId("news", 9);
        tap(a.findViewById(R.id.imv_share));
        PopupWindow dlg = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dlg.isShowing());
        tap(dlg.getContentView().findViewById(R.id.all_weixin));
        // Choosing a share target closes the popup.
        assertFalse(dlg.isShowing());
        waitToast("分享成功");
        // The share content is read from the first log entry under the tag "ShareAction". It must
        // start with the target prefix and contain each part in the array below.
        String shared = ShadowLog.getLogsForTag("ShareAction").get(0).msg;
        assertTrue(shared, shared.startsWith("WEIXIN: "));
        // The parts are the title, the article's view link for aid 9, a fixed text and the
        // article's picture.
        for (String part : new String[]{news.getString("title"), "http://app.news.example/portal/plus/view.php?aid=9", "半岛+", news.getString("litpic")}) {
            assertTrue(shared + " lacks " + part, shared.contains(part));
        }
        // A successful share also sends a score request for this reader, found in the log by
        // "addscores" plus the userid.
        idleUntil(() -> server.log().stream().anyMatch(l -> l.contains("addscores") && l.contains("13900000803")), 10000);
    }
}
