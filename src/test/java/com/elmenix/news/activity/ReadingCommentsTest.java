/*
 * Robolectric tests of the news comment screens, run against the test server: each test seeds the
 * server's store or logs in, then reads the server's request log. Each test builds an activity
 * with the article id in the "articalId" extra. It then runs the main looper through idleUntil
 * until the list, counter or no-data view reaches the expected state. The tests cover paging
 * twenty rows per request, the empty case, posting through the send dialog from the detail page
 * and reading the comment back in a fresh list, and the older ListView screen.
 */
package com.elmenix.news.activity;

import static com.fenlalix.activity.ReadingDetailTest.logIn;
import static com.fenlalix.activity.ReadingDetailTest.shows;
import static com.fenlalix.activity.ReadingDetailTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.fenlalix.activity.DetailNewsActivity;
import com.fenlalix.activity.ReadingDetailTest;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Comments: the paged list, posting one (CommentSendDialog) and the older full list. */
public class ReadingCommentsTest extends AppTestBase {

    /**
     * Runs the paged list screen through create, start and resume, with the article id as a String
     * extra; loading is asynchronous, so callers must idle the looper before reading rows.
     */
    private static NewsCommentsActivity openList(String aid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentsActivity.class).putExtra("articalId", aid);
        return Robolectric.buildActivity(NewsCommentsActivity.class, intent).setup().get();
    }

    /** Rows the list holds (its stand-in adds one footer row after the app's rows). */
    private static int rows(XRecyclerView list) {
        // Worked example: with twenty comments loaded the adapter reports 21 items, so this
        // returns 20.
        return list.getAdapter().getItemCount() - 1;
    }

    @Test
    public void commentListPagesTwentyAtATime() {
        // Twenty-five comments is one more page than the first request returns, so a second
        // request is needed; dtime rises with i, and the test expects 第25条 on the first page of
        // twenty.
        for (int i = 1; i <= 25; i++) {
            server.store.insert("comments", JSONObject.parseObject("{\"aid\":\"25\",\"kind\":\"news\",\"userid\":\"13900000901\","
                    + "\"username\":\"读者评\",\"face\":\"\",\"msg\":\"第" + i + "条\",\"dtime\":" + (1715300000 + i) + "}"));
        }
        NewsCommentsActivity a = openList("25");
        final XRecyclerView list = (XRecyclerView) a.findViewById(R.id.comment_listv);
        // Only the first page is loaded here: 20 of the 25 rows.
        idleUntil(() -> rows(list) == 20, 10000);
        assertTrue(shows(list, "第25条"));
        assertEquals(View.GONE, a.findViewById(R.id.tv_noData).getVisibility());
        // Scrolling far past the end triggers load-more, which brings the remaining 5; the log
        // check then proves the request asked for pageno=2 of aid=25.
        list.scrollBy(0, 100000);
        idleUntil(() -> rows(list) == 25, 10000);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("feedback.php") && l.contains("aid=25") && l.contains("pageno=2")));
    }

    @Test
    public void articleWithoutCommentsShowsNoData() {
        // Nothing is seeded for article 24 in this test, so the wait passes only once the no-data
        // view turns visible.
        NewsCommentsActivity a = openList("24");
        final View noData = a.findViewById(R.id.tv_noData);
        idleUntil(() -> noData.getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void postedCommentShowsInTheListFromTheServer() {
        // Posting needs a logged-in user, and the detail page for article 26 must start at "0跟帖"
        // so the later "1跟帖" counts this post alone.
        logIn("13900000902", "r1pw", "评论员");
        DetailNewsActivity detail = ReadingDetailTest.open("26");
        final TextView count = (TextView) detail.findViewById(R.id.tv_right);
        assertEquals("0跟帖", count.getText().toString());
        tap(detail.findViewById(R.id.all_talk));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText content = (EditText) dialog.findViewById(R.id.sendcomment_content);
        View send = dialog.findViewById(R.id.sendcomment_send);

        // an empty (blank) comment is refused in the dialog and never sent
        content.setText("   ");
        send.performClick();
        assertEquals("内容不能为空!", ShadowToast.getTextOfLatestToast());
        // Idles so that any request the refused click might have queued would already be in the
        // log before the noneMatch check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.log().stream().noneMatch(l -> l.contains("action=send") && l.contains("aid=26")));

        content.setText("海边步道很漂亮");
        send.performClick();
        // A valid comment gives the success toast and closes the dialog; the count and the detail
        // page's reply list then both update.
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(dialog.isShowing());
        idleUntil(() -> count.getText().toString().equals("1跟帖"), 10000);
        idleUntil(() -> shows(detail.findViewById(R.id.xRecyclerView_reply), "海边步道很漂亮"), 10000);

        // A newly opened list loads from the server, so seeing the commenter's name and text here
        // proves the comment was stored under the logged-in user.
        NewsCommentsActivity list = openList("26");
        final XRecyclerView rowsView = (XRecyclerView) list.findViewById(R.id.comment_listv);
        idleUntil(() -> rows(rowsView) == 1, 10000);
        assertTrue(shows(rowsView, "评论员"));
        assertTrue(shows(rowsView, "海边步道很漂亮"));
    }

    @Test
    public void olderCommentListShowsAllComments() {
        // The older screen gets the article id as an int extra, unlike the String that openList
        // passes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListAty.class).putExtra("articalId", 1);
        CommentListAty a = Robolectric.buildActivity(CommentListAty.class, intent).setup().get();
        final ListView list = (ListView) a.findViewById(R.id.lv_comment);
        // At least three entries must load, and the "no more" view must then stay hidden.
        idleUntil(() -> list.getAdapter().getCount() >= 3, 10000);
        assertEquals(View.GONE, a.findViewById(R.id.view_nomore).getVisibility());
    }
}
