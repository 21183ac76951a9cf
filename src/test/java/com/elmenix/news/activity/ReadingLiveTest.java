/*
 * Robolectric test of the live news screen for article 32, opened with the same intent helper a
 * channel-103 feed row uses. It waits until the WebView has loaded the room's HTML and the comment
 * list has rows, then checks that the bar counter equals the store's count of news comments for
 * the article. It adds a host message to the stored record and follows the page's refresh link
 * through the WebView client to see the message appear. Finally it posts through the send dialog
 * and checks that the counter and the list each grow by one.
 */
package com.elmenix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.R;
import com.elmenix.news.ReadingTestBase;
import com.fenlalix.utils.IntentUtils;

import newsserver.Json;
import newsserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Live news, opened as a channel-103 feed row opens it. */
public class ReadingLiveTest extends ReadingTestBase {

    @Test
    public void liveItemShowsTheRoomAndCommentsAndRefreshesBoth() {
        login("13900000221", "r2pass");
        LiveNewsActivity a = Robolectric.buildActivity(LiveNewsActivity.class,
                IntentUtils.toLiveNewsActivity(RuntimeEnvironment.getApplication(), 32)).setup().get();
        WebView web = a.findViewById(R.id.text_webview);
        RecyclerView comments = a.findViewById(R.id.detail_listv);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && comments.getAdapter().getItemCount() > 0, 10000);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("开幕式正式开始"));
        // The expected count is read from the store, not fixed, so the check holds whatever
        // comments the server already has for article 32.
        int said = server.store.count("comments", c -> Store.eq(c.get("aid"), "32") && Store.eq(c.get("kind"), "news"));
        assertEquals(said + "跟帖", a.getTvBarRight().getText().toString());

        // the host posts to the live room; the page's refresh link fetches the room again
        JSONObject live = server.store.byId("news", 32);
        // The message is added only to the stored record, so the page already loaded must not show
        // it until the room is fetched again.
        live.getJSONArray("livemsgs").add(Json.obj("username", "主持人", "face", "", "msg", "颁奖仪式开始", "dtime", Store.now()));
        String refresh = "http://app.bandaoapp.com/bandao/live.php?aid=32";
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(refresh));
        assertFalse(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("颁奖仪式开始"));
        // Calls the WebView client directly with the refresh URL, as a tap on the link inside the
        // page would, which makes the activity reload the room.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, refresh);
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains("颁奖仪式开始"), 10000);

        a.findViewById(R.id.detail_content).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.sendcomment_content)).setText("帆船真漂亮");
        send.findViewById(R.id.sendcomment_send).performClick();
        // Both the count and the comparison are built from said, so a store holding 4 comments
        // expects "5跟帖".
        idleUntil(() -> (said + 1 + "跟帖").equals(a.getTvBarRight().getText().toString()), 10000);
        // Advances the main looper's clock by one second before the list check, so tasks posted
        // with a delay inside that second run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> comments.getAdapter().getItemCount() == said + 1, 10000);
    }
}
