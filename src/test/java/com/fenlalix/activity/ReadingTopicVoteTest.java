/*
 * Tests the topic screen (DetailThemeActivity) and the vote screen (DetailVoteActivity). On the
 * topic screen the test waits for the list, checks its header texts and opens one row. The vote
 * page is web content, so the tests drive its WebViewClient directly: a "vote:2:31" URL given to
 * shouldOverrideUrlLoading casts a vote. The number after "vote:" is the candidate, checked as
 * tpid in "playervotes" rows and by fetching the page again through HttpUtil. Votes need a login;
 * a logged-out vote shows a dialog and sends nothing.
 */
package com.fenlalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenix.news.ReadingTestBase;
import com.elmenix.news.R;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.httputils.HttpUtil;

import newsserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Topic and vote. */
public class ReadingTopicVoteTest extends ReadingTestBase {

    @Test
    public void topicShowsHeaderAndFirstGroupAndOpensItsItems() {
        // The topic takes its id under "id" and a header picture under "face".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailThemeActivity.class)
                .putExtra("id", "30").putExtra("face", "http://images.example/uploads/allimg/news_30.jpg");
        DetailThemeActivity a = Robolectric.buildActivity(DetailThemeActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.themedetail_listv);
        // The test waits until the adapter holds four rows before checking the header texts.
        idleUntil(() -> list.getAdapter().getCount() == 4, 10000);
        assertEquals("焦点新闻", ((TextView) a.findViewById(R.id.themedetail_tag1)).getText().toString());
        assertEquals("专题：聚焦城市更新。记者从相关部门了解到最新进展。", ((TextView) a.findViewById(R.id.themedetail_desc)).getText().toString());
        // The row is built straight from the adapter and clicked outside the list, so it must
        // carry its own click listener that opens article "2".
        View row = list.getAdapter().getView(2, null, list);
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("articalId"));
    }

    private DetailVoteActivity openVote() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVoteActivity.class)
                .putExtra("id", "31").putExtra("title", "最美社区工作者评选投票");
        return Robolectric.buildActivity(DetailVoteActivity.class, intent).setup().get();
    }

    private static int votes(String userid, int tpid) {
        // Counts one reader's votes for one candidate, so votes by other readers or for other
        // candidates do not affect the result.
        return server.store.count("playervotes", v -> Store.eq(v.get("userid"), userid) && Store.eq(v.get("tpid"), tpid));
    }

    @Test
    public void voteCastsOnceForACandidateAndSharesThePage() {
        login("13900000201", "r2pass");
        DetailVoteActivity a = openVote();
        WebView web = a.findViewById(R.id.vote_webview);
        // The web view loads the view page for article 31.
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://app.news.example/portal/plus/view.php?aid=31", page);
        // Fetching the same page through HttpUtil gives the server-rendered tally, where candidate
        // 2 starts at 0.
        assertTrue(HttpUtil.getStringByConnection(page).contains("2号 李明 0票"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // onPageStarted is called by hand because the shadow runs no page load; it is what reveals
        // the share button.
        client.onPageStarted(web, page, null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.right_more).getVisibility());
        client.shouldOverrideUrlLoading(web, "vote:2:31");
        idleUntil(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, votes("13900000201", 2));
        // Fetching again shows the count raised to 1, so the vote was stored and is rendered.
        assertTrue(HttpUtil.getStringByConnection(page).contains("2号 李明 1票"));

        // The share button opens a popup, and the share target is chosen from its content view.
        a.findViewById(R.id.right_more).performClick();
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        share.findViewById(R.id.all_weixin).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void secondVoteIsRefusedAndLoggedOutVoteAsksToLogIn() {
        login("13900000202", "r2pass");
        DetailVoteActivity a = openVote();
        WebView web = a.findViewById(R.id.vote_webview);
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, "vote:3:31");
        idleUntil(() -> "投票成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // The same vote again is refused with a toast, and the count stays at 1.
        client.shouldOverrideUrlLoading(web, "vote:3:31");
        idleUntil(() -> "您已为TA投过票".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(1, votes("13900000202", 3));

        // Clearing userid and userName logs the reader out without rebuilding the screen.
        UsrPreference.setData(a, UsrPreference.userid, "");
        UsrPreference.setData(a, UsrPreference.userName, "");
        int before = server.log().size();
        client.shouldOverrideUrlLoading(web, "vote:4:31");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Only requests made after before are checked; no "postgood" vote request may appear, only
        // the login dialog.
        assertTrue(server.log().subList(before, server.log().size()).stream().noneMatch(l -> l.contains("postgood")));
    }
}
