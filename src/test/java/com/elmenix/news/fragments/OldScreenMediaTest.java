/*
 * Tests the self-media pages reached only from MainActivity's older main screen, reusing login,
 * open, tap, texts and top from OldMainScreenTest. follow seeds a subscription directly in the
 * server store so lists show followed accounts. find renders each data row through the adapter,
 * whether on screen or not, and searches its texts; row renders the row found that way. Tests
 * reach a page by tapping or by changeFragment, idle the main looper, check the class of the top
 * fragment and then check stored rows. back presses back and idles so the popped fragment is on
 * top before the next check.
 */
package com.elmenix.news.fragments;

import static com.elmenix.news.activity.OldMainScreenTest.login;
import static com.elmenix.news.activity.OldMainScreenTest.open;
import static com.elmenix.news.activity.OldMainScreenTest.tap;
import static com.elmenix.news.activity.OldMainScreenTest.texts;
import static com.elmenix.news.activity.OldMainScreenTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.dialog.ShareDlg;
import com.elmenix.news.views.PullToRefreshListView;
import com.fenlalix.activity.DetailNewsActivity;

import newsserver.Json;
import newsserver.Store;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The self-media pages only the older main screen hosts (半岛号 tab, media channels, topics, video detail). */
public class OldScreenMediaTest extends AppTestBase {

    static void follow(String phone, int mid) {
        // Inserts only when no subs row links this phone and media, so following twice leaves one
        // row; readtime starts at 0.
        if (server.store.first("subs", s -> phone.equals(s.getString("userid")) && s.getIntValue("media") == mid) == null) {
            server.store.insert("subs", Json.obj("userid", phone, "media", mid, "time", Store.now(), "readtime", 0));
        }
    }

    static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    /** The position of the list's row (rendered by its adapter, shown or not) holding this text, or -1. */
    static int find(ListView l, String text) {
        // Scans positions between the headers and the footers and renders each with a fresh view,
        // so rows that are off screen are found too. For example, with 1 header, 1 footer and a
        // count of 5, positions 1 to 3 are searched.
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
            if (texts(l.getAdapter().getView(i, null, l)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static View row(ListView l, String text) {
        // The view comes new from the adapter, not from the screen; tapping it runs that row's own
        // listeners. Callers first wait until find returns at least 0.
        return l.getAdapter().getView(find(l, text), null, l);
    }

    static void back(MainActivity a) {
        // Idling lets the back-stack pop finish before the test checks top again.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bandaohaoTabListsMyAccountsFirstAndItsHotArticlesOpen() {
        String phone = "13900039011";
        login(phone);
        // Following account 102 before the screen opens makes it appear as the first followed
        // account.
        follow(phone, 102);
        MainActivity a = open();
        tap(a.findViewById(R.id.tv_bandaohao));
        assertTrue(top(a) instanceof MyMediaFragment_4);
        final View tab = top(a).getView();
        final ListView accounts = list(tab, R.id.mListview);
        // Row 1 is expected to be the followed account marked as followed, and row 2 the entry for
        // following more.
        waitFor(() -> accounts.getAdapter().getCount() > 3);
        assertTrue(texts(accounts.getAdapter().getView(1, null, accounts)).containsAll(java.util.Arrays.asList("岛城吃货", "已关注")));
        assertTrue(texts(accounts.getAdapter().getView(2, null, accounts)).contains("+关注更多"));
        final GridView circles = (GridView) tab.findViewById(R.id.gv_dingyue);
        // The grid is complete once it holds one cell per row of the circles table.
        waitFor(() -> circles.getAdapter().getCount() == server.store.table("circles").size());

        tap(tab.findViewById(R.id.tv_tab2));
        final ListView hot = list(tab, R.id.listView_hot);
        waitFor(() -> hot.getChildCount() > 1 && texts(hot.getChildAt(0)).contains("便民服务热线升级"));
        // The first hot row opens the news detail, and going back returns to the tab.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof MyMediaDetailFragmentNews);
        final View detail = top(a).getView();
        waitFor(() -> texts(detail).contains("便民服务热线升级"));
        tap(detail.findViewById(R.id.titlebar_back));
        assertTrue(top(a) instanceof MyMediaFragment_4);
    }

    @Test
    public void circleGridOpensItsAccountsAndBecomeWriterOpensTheForm() {
        login("13900039013");
        MainActivity a = open();
        tap(a.findViewById(R.id.tv_bandaohao));
        final View tab = top(a).getView();
        // the list redraws its header with a new grid, and only the latest grid's taps count
        waitFor(() -> ((GridView) tab.findViewById(R.id.gv_dingyue)).getAdapter().getCount() == server.store.table("circles").size());
        GridView circles = (GridView) tab.findViewById(R.id.gv_dingyue);
        // Finds the cell for the food circle by rendering each cell in turn, since grid positions
        // are not fixed.
        int food = 0;
        while (!texts(circles.getAdapter().getView(food, null, circles)).contains("美食")) {
            food++;
        }
        // A null view is passed because the click is told apart by its position.
        circles.performItemClick(null, food, food);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof MediaCircleFragment);
        final ListView accounts = list(top(a).getView(), R.id.mRefreshListview);
        waitFor(() -> find(accounts, "岛城吃货") >= 0);
        int p = find(accounts, "岛城吃货");
        accounts.performItemClick(accounts.getAdapter().getView(p, null, accounts), p, p);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof MediaPublicHomeFragment);
        final View home = top(a).getView();
        waitFor(() -> "岛城吃货".contentEquals(((TextView) home.findViewById(R.id.tv_name)).getText()));

        // A second, fresh main screen checks the becomewriter path apart from the first activity's
        // back stack.
        MainActivity b = open();
        tap(b.findViewById(R.id.tv_bandaohao));
        tap(top(b).getView().findViewById(R.id.tv_becomewriter));
        assertTrue(top(b) instanceof MyMediaRegister);
        tap(top(b).getView().findViewById(R.id.titlebar_back));
        shadowOf(Looper.getMainLooper()).idle();
        // Back from the form must pop to the tab without finishing the activity.
        assertFalse(b.isFinishing() || top(b) instanceof MyMediaRegister);
        tap(top(b).getView().findViewById(R.id.tv_becomewriter));
        tap(top(b).getView().findViewById(R.id.mymediaregister_tv_agreement));
        assertTrue(top(b) instanceof MyMediaAgreementFragment);
    }

    @Test
    public void mediaChannelsOpenAnAccountsArticlesOrAnEnterprisesColumns() {
        String phone = "13900039012";
        JSONObject me = login(phone);
        // Seeds enterprise 190 once: rank 130, one column (catId 91) and one news item in that
        // column, so its page has exactly one column to open.
        if (server.store.find("medias", "mid", 190) == null) {
            server.store.insert("medias", JSONObject.parseObject("{\"mid\":190,\"medianame\":\"港务集团\",\"face\":\"http://images.example/uploads/media/face_190.png\","
                    + "\"description\":\"\",\"circle\":205,\"rank\":130,\"subcats\":[{\"catId\":91,\"catTitle\":\"港口动态\","
                    + "\"catLogo\":\"http://images.example/uploads/allimg/cat_91.jpg\",\"catImg\":\"\"}]}"));
            server.store.insert("news", Json.obj("id", server.store.nextId("news"), "typeid", 205, "channel", 1, "mid", 190, "cateId", 91,
                    "title", "港口新航线首航", "description", "港口新航线首航。", "litpic", "http://images.example/uploads/allimg/port.jpg",
                    "senddate", Store.now(), "click", 1, "body", "<p>港口新航线首航。</p>"));
        }
        // Both accounts must be followed for both rows to appear in the list below.
        follow(phone, 101);
        follow(phone, 190);
        MainActivity a = open();
        a.changeFragment(new MyMediaFragmentNew());
        waitFor(() -> top(a).getView().findViewById(R.id.mainpager2_listv) != null);
        final ListView mine = list(top(a).getView(), R.id.mainpager2_listv);
        // The list labels end in two spaces and ">>", so the search text must match them exactly.
        waitFor(() -> find(mine, "青岛发布  >>") >= 0 && find(mine, "港务集团  >>") >= 0);

        // an account: its article list, whose rows open the article
        tap(row(mine, "青岛发布  >>").findViewById(R.id.mymedia_root));
        assertTrue(top(a) instanceof MyMediaListFragment);
        final View articles = top(a).getView();
        final ListView rows = list(articles, R.id.listv_mymedialist);
        waitFor(() -> find(rows, "政务服务大厅延时服务") >= 0);
        int p = find(rows, "政务服务大厅延时服务");
        rows.performItemClick(rows.getAdapter().getView(p, null, rows), p, p);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof MyMediaDetailFragmentNews);
        // Two backs pop the detail and then the article list, returning to the media list.
        back(a);
        assertTrue(top(a) instanceof MyMediaListFragment);
        back(a);
        assertTrue(top(a) instanceof MyMediaFragmentNew);
        // Waits again for the enterprise row before rendering it, since the list is shown anew.
        waitFor(() -> find(mine, "港务集团  >>") >= 0);

        // an enterprise (rank above 120): its columns, subscribing, a column's articles
        tap(row(mine, "港务集团  >>").findViewById(R.id.mymedia_root));
        assertTrue(top(a) instanceof MyMedia4EnterpriseFragment);
        final View enterprise = top(a).getView();
        final GridView columns = (GridView) enterprise.findViewById(R.id.gv_mymedialist);
        // One column cell, matching the single subcat seeded above.
        waitFor(() -> columns.getAdapter().getCount() == 1);
        TextView subscribe = (TextView) enterprise.findViewById(R.id.titlebar_right);
        // 190 is already followed, so the right title action shows the unsubscribe label; tapping
        // it must delete the subs row.
        assertEquals("取消订阅", subscribe.getText().toString());
        tap(subscribe);
        waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.count("subs", s -> phone.equals(s.getString("userid")) && s.getIntValue("media") == 190));
        columns.performItemClick(columns.getAdapter().getView(0, null, columns), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof MyMediaListFragment);
        final ListView column = list(top(a).getView(), R.id.listv_mymedialist);
        waitFor(() -> find(column, "港口新航线首航") >= 0);
        // The column lists only its own category's articles, so the article from account 101 is
        // absent.
        assertEquals(-1, find(column, "政务服务大厅延时服务"));
    }

    @Test
    public void topicGridOpensATopicWhoseItemsOpenTheirNews() {
        // No login here; the topic grid loads without a member.
        MainActivity a = open();
        a.changeFragment(new MyMediaFragment());
        shadowOf(Looper.getMainLooper()).idle();
        final GridView topics = (GridView) top(a).getView().findViewById(R.id.mymedia_gridv);
        waitFor(() -> topics.getChildCount() > 0 && texts(topics.getChildAt(0)).contains("专题：聚焦城市更新"));
        topics.performItemClick(topics.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof MyMediaDetailFragment);
        final ListView items = (ListView) top(a).getView().findViewById(R.id.mediadetail_listv);
        waitFor(() -> items.getChildCount() > 0 && texts(items.getChildAt(0)).contains("市政府召开常务会议部署重点工作"));
        items.performItemClick(items.getChildAt(0), 0, 0);
        Intent news = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), news.getComponent().getClassName());
        // The item's id reaches DetailNewsActivity as the string extra "articalId".
        assertEquals("1", news.getStringExtra("articalId"));
    }

    @Test
    public void videoDetailShowsItsArticleAndRelatedNewsAndTakesALikeAndAShare() {
        String phone = "13900039013";
        login(phone);
        MainActivity a = open();
        // The fragment is built directly, with the article id passed in its arguments Bundle as
        // "id".
        MediaDetailFragment detail = new MediaDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", "28");
        detail.setArguments(args);
        a.changeFragment(detail);
        shadowOf(Looper.getMainLooper()).idle();
        final View page = detail.getView();
        waitFor(() -> texts(page).contains("视频：航拍城市新地标") && texts(page).contains("地铁新线路开通试运营"));
        final TextView good = (TextView) page.findViewById(R.id.detail_goodpost);
        // The label is kept so a change in it marks that the like went through; exactly one likes
        // row for article 28 and this phone must follow.
        String before = good.getText().toString();
        tap(good);
        waitFor(() -> !before.equals(good.getText().toString()));
        assertEquals(1, server.store.count("likes", l -> "28".equals(l.getString("aid")) && phone.equals(l.getString("userid"))));
        tap(page.findViewById(R.id.detail_share));
        // Tapping share must show a ShareDlg as the latest popup window.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ShareDlg);
    }
}
