/*
 * Walks the e-newspaper as a reader uses it, with the server store holding issues, subscriptions
 * and comments. A subscriber opens MyBaoActivity and opens an issue from its grid, which starts
 * CommonActivity. There the pages load into a vertical pager of WebViews, and an article link
 * becomes a detail screen where a comment is posted. Another test changes the issue date twice
 * through the date picker: once to a day with pages, and once to a day without, which ends in an
 * alert that closes the activity. The last test shows a reader without a row in epapersubs being
 * led to subscribe, and the payment leaving no subscription behind.
 */
package com.elmenix.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.ReadingTestBase;
import com.elmenix.news.activity.PayNewsPaperActivity;
import com.elmenix.news.sUtils.Config;
import com.elmenix.news.views.PullToRefreshGridView;
import com.elmenix.news.views.PullToRefreshListView;
import com.elmenix.news.views.VerticalViewPager;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.MyBaoActivity;
import com.fenlalix.httputils.HttpUtil;

import newsserver.Json;
import newsserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The e-newspaper (issues in MyBaoActivity, pages and articles in CommonActivity, comments, subscription). */
public class ReadingPaperTest extends ReadingTestBase {

    /** A fresh start: nothing is known about a subscription yet. */
    @Before
    public void freshStart() {
        // Config.hadSubscribe is static and outlives a test within the same JVM, so a subscriber
        // run could otherwise let a later test skip the subscription check.
        Config.hadSubscribe = false;
    }

    private static void subscribe(String userid) {
        // Inserts only when the user has no row yet, so repeated calls add no duplicates. 90 *
        // 86400 is 7776000, which is ninety days if Store.now() counts seconds.
        if (server.store.find("epapersubs", "userid", userid) == null) {
            server.store.insert("epapersubs", Json.obj("userid", userid, "expires", Store.now() + 90 * 86400));
        }
    }

    private static Fragment top(FragmentActivity a, int container) {
        return a.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * MyBaoActivity as the e-paper button opens it. ENewsPaperFragment drops a subscription reply that comes before its
     * view is on show; over a network it comes later, so the stand-in holds its replies until the screen is up.
     */
    private static MyBaoActivity openBao() {
        // setup() runs create, start, resume and makes the window visible before returning, so the
        // monitor is released only once the screen is up.
        synchronized (server) {
            return Robolectric.buildActivity(MyBaoActivity.class).setup().get();
        }
    }

    /** MyBaoActivity's issue grid, once the subscription check and the issue list came back. */
    private static GridView issues(MyBaoActivity bao) {
        // The grid lives in the fragment in afl_ele_news and stays empty until both replies have
        // been handled. Hence the wait on the adapter count.
        View root = top(bao, R.id.afl_ele_news).getView();
        GridView grid = ((PullToRefreshGridView) root.findViewById(R.id.enewspaper_gridv)).getRefreshableView();
        idleUntil(() -> grid.getAdapter().getCount() > 0, 10000);
        return grid;
    }

    /** Opens an issue as a grid tap does: CommonActivity hosting ENewsPaperListFragment. */
    private static CommonActivity openIssue(MyBaoActivity bao, GridView grid, int position) {
        // Robolectric records the started activity instead of launching it. The test pops that
        // intent and builds CommonActivity from it, so the activity receives the same extras,
        // including the fragment name checked here.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        Intent next = shadowOf(bao).getNextStartedActivity();
        assertEquals("ENewsPaperListFragment", next.getStringExtra("fragment"));
        return Robolectric.buildActivity(CommonActivity.class, next).setup().get();
    }

    @Test
    public void subscriberReadsAnIssuesPagesAnArticleAndItsComments() {
        login("13900000231", "r2pass");
        subscribe("13900000231");
        MyBaoActivity bao = openBao();
        GridView grid = issues(bao);
        // Every row of the epaper table appears as one cell. The last cell is the 2024-05-01
        // issue, whose date shows up as 20240501 in every URL that follows.
        assertEquals(server.store.table("epaper").size(), grid.getAdapter().getCount());
        View last = grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid);
        assertEquals("2024-05-01", ((TextView) last.findViewById(R.id.enewspaper_date)).getText().toString());
        CommonActivity paper = openIssue(bao, grid, grid.getAdapter().getCount() - 1);

        View list = top(paper, R.id.afl_container).getView();
        VerticalViewPager pages = list.findViewById(R.id.content_vp);
        // The first page's name goes into list_tv, and the article index for the date loads into
        // the separate mywebview.
        idleUntil(() -> pages.getAdapter().getCount() == 3, 10000);
        assertEquals("A01版", ((TextView) list.findViewById(R.id.list_tv)).getText().toString());
        WebView index = list.findViewById(R.id.mywebview);
        assertEquals("http://app.epaper.example/epaper/zipfile/20240501/PageArticleIndexZG.htm", shadowOf(index).getLastLoadedUrl());
        // Page WebViews exist only once the pager has built its first page, so the lookup waits
        // for one.
        idleUntil(() -> pages.findViewById(R.id.content_wb) != null, 5000);
        WebView page = pages.findViewById(R.id.content_wb);
        String pageUrl = shadowOf(page).getLastLoadedUrl();
        assertEquals("http://app.epaper.example/epaper/zipfile/20240501/PageA01MT.htm", pageUrl);
        String article = "http://app.epaper.example/epaper/zipfile/20240501/content_1_1.htm";
        // Fetching the page HTML directly proves the article URL is a real link on that page, not
        // an invented one.
        assertTrue(HttpUtil.getStringByConnection(pageUrl).contains(article));

        // The shadow WebView neither renders nor follows links, so calling the client's override
        // directly stands for a tap on the link. The detail URL reuses the date 20240501 and the
        // file name content_1_1.htm on the paper host's getfile.php.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, article);
        idleUntil(() -> top(paper, R.id.afl_container) instanceof ENewsPaperDetailFragment, 5000);
        View detail = top(paper, R.id.afl_container).getView();
        String text = shadowOf((WebView) detail.findViewById(R.id.text_webview)).getLastLoadedUrl();
        assertEquals("http://app.paper-news.example/paper/zipfile/getfile.php?date=20240501&filename=content_1_1.htm", text);
        assertTrue(HttpUtil.getStringByConnection(text).contains("A01版第1篇：地铁新线路开通试运营"));

        // Tapping the content area opens the comment dialog. Sending posts the text and shows the
        // success toast.
        detail.findViewById(R.id.detail_content).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.sendcomment_content)).setText("版面很清楚");
        send.findViewById(R.id.sendcomment_send).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Advancing the main looper one second runs work posted with a delay, which this code
        // needs before the comment list is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView comments = detail.findViewById(R.id.detail_listv);
        // Exactly one comment is expected: the one this test just posted. The comment block
        // becomes visible once the list has entries.
        idleUntil(() -> comments.getAdapter().getCount() == 1, 10000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.comment_ll).getVisibility());

        // Opens the full comment screen and checks only that its pull-to-refresh list is not
        // empty.
        detail.findViewById(R.id.more_comments).performClick();
        idleUntil(() -> top(paper, R.id.afl_container) instanceof ENewsCommentFragment, 5000);
        ListView all = ((PullToRefreshListView) top(paper, R.id.afl_container).getView().findViewById(R.id.comment_listv)).getRefreshableView();
        idleUntil(() -> all.getAdapter().getCount() > 0, 10000);
    }

    @Test
    public void issueDateSelectsTheDaysPagesAndADayWithoutAnIssueIsSaidSo() {
        login("13900000232", "r2pass");
        subscribe("13900000232");
        MyBaoActivity bao = openBao();
        GridView grid = issues(bao);
        CommonActivity paper = openIssue(bao, grid, grid.getAdapter().getCount() - 1);
        View list = top(paper, R.id.afl_container).getView();
        VerticalViewPager pages = list.findViewById(R.id.content_vp);
        idleUntil(() -> pages.getAdapter().getCount() == 3, 10000);

        list.findViewById(R.id.ll_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the label reads 2024-05-02. The
        // server log shows that the file list for that date was requested.
        picker.updateDate(2024, 4, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued by the positive-button click before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-05-02", ((TextView) list.findViewById(R.id.tv_date)).getText().toString());
        WebView index = list.findViewById(R.id.mywebview);
        idleUntil(() -> "http://app.epaper.example/epaper/zipfile/20240502/PageArticleIndexZG.htm".equals(shadowOf(index).getLastLoadedUrl()), 10000);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("zipfilelist.php?date=20240502")));

        list.findViewById(R.id.ll_date).performClick();
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 5 is June, giving 2024-06-09, a date with no issue. The wait checks for null first
        // because the alert appears only after the reply.
        picker.updateDate(2024, 5, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "无相关内容~".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()), 10000);
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the no-content alert finishes CommonActivity, so the reader returns to the
        // issue grid.
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(paper.isFinishing());
    }

    @Test
    public void readerWithoutSubscriptionIsSentToSubscribeAndNoPurchaseSucceeds() throws InterruptedException {
        // No subscribe call is made here, and hadSubscribe was reset, so opening the paper shows
        // the not-subscribed dialog instead of the grid.
        login("13900000233", "r2pass");
        MyBaoActivity bao = openBao();
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您尚未订阅电子报，订阅后即可阅读", ((TextView) ask.findViewById(R.id.tv_tips)).getText().toString());
        // The dialog's button swaps SubscribeNewspaperFrg into afl_ele_news, and the digital
        // edition option starts PayNewsPaperActivity.
        ask.findViewById(R.id.tv_btn).performClick();
        idleUntil(() -> top(bao, R.id.afl_ele_news) instanceof SubscribeNewspaperFrg, 5000);
        View subscribe = top(bao, R.id.afl_ele_news).getView();
        subscribe.findViewById(R.id.view_paper_digital).performClick();
        Intent pay = shadowOf(bao).getNextStartedActivity();
        assertEquals(PayNewsPaperActivity.class.getName(), pay.getComponent().getClassName());

        PayNewsPaperActivity payment = Robolectric.buildActivity(PayNewsPaperActivity.class, pay).setup().get();
        // The pay button is found by its text. After the tap there is the payment-not-completed
        // toast, no further activity, no epapersubs row and a flag that is still false.
        clickText(payment.getWindow().getDecorView(), "立即支付");
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(payment).getNextStartedActivity());
        assertEquals(null, server.store.find("epapersubs", "userid", "13900000233"));
        assertTrue(!Config.hadSubscribe);
    }

    /**
     * Depth-first over the view tree. It matches any TextView subclass, such as a Button, whose
     * text equals the given string. It returns performClick's result, which is false when the view
     * has no click listener, so the search then goes on to later siblings.
     */
    private static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            if (clickText(((android.view.ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
