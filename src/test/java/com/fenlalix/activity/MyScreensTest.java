/*
 * Covers screens reached from MyActivity: browsing history stored in the local DBxUtils database,
 * settings switches and night mode, the help and about fragments, and news search with suggestions
 * and paging. The @Before clears UsrPreference so each test starts logged out, and login inserts a
 * store user and writes its credentials into preferences. Tests build each next screen from the
 * intent the previous one started. They read list rows by asking the adapter for fresh views, and
 * searchedPages reads the server log to see which search pages were requested.
 */
package com.fenlalix.activity;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.fragments.AboutUsFragment;
import com.elmenix.news.fragments.HelpFragment;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.HelpSubView1;
import com.elmenix.news.views.PullToRefreshListView;
import com.elmenix.news.views.SwitchButton;
import com.fenlalix.model.DBInfoModel;
import com.fenlalix.utils.DBxUtils;
import com.fenlalix.utils.SettingUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Browsing history, settings and help, search. */
public class MyScreensTest extends AppTestBase {

    private Application app;

    @Before
    public void loggedOut() {
        app = RuntimeEnvironment.getApplication();
        UsrPreference.clear(app);
    }

    /**
     * Always inserts a new user, so two calls with the same phone add two rows. The display name
     * takes the phone from index 7 on; for example 13924000027 gives "0027".
     */
    private void login(String phone) {
        JSONObject u = new JSONObject();
        u.put("mid", server.store.nextId("users", "mid"));
        u.put("userid", phone);
        u.put("pwd", "pw" + phone);
        u.put("uname", "读者" + phone.substring(7));
        server.store.insert("users", u);
        UsrPreference.setData(app, UsrPreference.userid, phone);
        UsrPreference.setData(app, UsrPreference.pwd, "pw" + phone);
        UsrPreference.setData(app, UsrPreference.userName, u.getString("uname"));
        UsrPreference.setData(app, UsrPreference.mid, u.getString("mid"));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Inflates a fresh view through the adapter, so it works whether or not the position is on
        // screen. Positions follow list.getAdapter().
        return list.getAdapter().getView(position, null, list);
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown; otherwise it reads the content text from the
        // dialog's decor view.
        return d == null ? null : text(d.getWindow().getDecorView(), R.id.tv_content);
    }

    @Test
    public void historyListsOpenedNewsNewestFirstAndLongPressDeletesOne() {
        login("13924000027");
        // Clears local history. Creating DetailNewsActivity for article 5 and then 7 records each
        // as read, so the newest-first list shows 7 above 5.
        DBxUtils.deleteAll();
        for (String id : new String[]{"5", "7"}) {
            Robolectric.buildActivity(DetailNewsActivity.class, new Intent(app, DetailNewsActivity.class).putExtra("articalId", id)).create();
        }
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.tv_my_records));
        Intent toRecords = shadowOf(my).getNextStartedActivity();
        assertEquals(MyRecordsActivity.class.getName(), toRecords.getComponent().getClassName());
        MyRecordsActivity records = Robolectric.buildActivity(MyRecordsActivity.class, toRecords).setup().get();
        ListView list = ((PullToRefreshListView) records.findViewById(R.id.pullListViewRecord)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        assertEquals(server.store.byId("news", 7).getString("title"), text(row(list, 0), R.id.newsitem_title));
        assertEquals(server.store.byId("news", 5).getString("title"), text(row(list, 1), R.id.newsitem_title));

        // Idling lays out the children. The long press hits the first visible row, which is news
        // 7, and confirming removes it from both the adapter and the database, leaving only 5.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).performLongClick();
        assertEquals("确定删除该记录？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, list.getAdapter().getCount());
        List<String> ids = new ArrayList<>();
        for (DBInfoModel m : DBxUtils.findAll()) {
            ids.add(m.getNewsId());
        }
        assertEquals("[5]", ids.toString());
    }

    @Test
    public void settingsStoreSwitchesSwitchNightModeAndOpenHelpAndAbout() {
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        tap(my.findViewById(R.id.tv_my_setting));
        Intent toSet = shadowOf(my).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), toSet.getComponent().getClassName());
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class, toSet).setup();
        SetActivity set = controller.get();
        idleUntil(() -> set.findViewById(R.id.set_push) != null, 5000);
        ((SwitchButton) set.findViewById(R.id.set_push)).performClick();
        assertFalse(UsrPreference.getData(app, UsrPreference.push, true));
        ((SwitchButton) set.findViewById(R.id.set_gprs)).performClick();
        assertFalse(UsrPreference.getData(app, UsrPreference.gprs, true));

        tap(set.findViewById(R.id.set_help));
        // Help replaces the settings fragment in the container. The wait ends when HelpSubView1 is
        // shown and the settings switches are gone.
        idleUntil(() -> set.getSupportFragmentManager().findFragmentById(R.id.afl_container) instanceof HelpFragment, 5000);
        Fragment help = set.getSupportFragmentManager().findFragmentById(R.id.afl_container);
        idleUntil(() -> help.getView() != null && help.getView().findViewById(R.id.set_push) == null
                && hasChild(help.getView(), HelpSubView1.class), 5000);
        set.onBackPressed();
        // Going back leaves one back-stack entry, the settings fragment.
        idleUntil(() -> set.getSupportFragmentManager().getBackStackEntryCount() == 1, 5000);
        tap(set.findViewById(R.id.set_aboutus));
        idleUntil(() -> set.getSupportFragmentManager().findFragmentById(R.id.afl_container) instanceof AboutUsFragment, 5000);
        assertEquals("V5.1.0", text(set.getSupportFragmentManager().findFragmentById(R.id.afl_container).getView(), R.id.tv_version));
        set.onBackPressed();
        idleUntil(() -> set.getSupportFragmentManager().getBackStackEntryCount() == 1, 5000);

        assertFalse(SettingUtils.getInstance().isNightMode());
        ((SwitchButton) set.findViewById(R.id.set_night)).performClick();
        assertTrue(SettingUtils.getInstance().isNightMode());
        idleUntil(() -> controller.get() != set, 5000);
        SetActivity again = controller.get();
        idleUntil(() -> again.findViewById(R.id.set_night) != null, 5000);
        assertTrue(((SwitchButton) again.findViewById(R.id.set_night)).isChecked());
        assertFalse(((SwitchButton) again.findViewById(R.id.set_push)).isChecked());
        assertEquals(10f / 255f, again.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /**
     * Depth-first check that the tree holds a view of the given type.
     */
    private static boolean hasChild(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasChild(((ViewGroup) root).getChildAt(i), type)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int rows(ListView list) {
        // Counts news rows without header or footer views; it throws if the adapter is not
        // wrapped.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void searchSuggestsWhileTypingAndShowsAndOpensResults() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText et = (EditText) search.findViewById(R.id.et_search);
        // Typing alone shows suggestions. Tapping one fills the box and runs the search, which
        // hides the suggestions and shows the result list.
        et.setText("地铁");
        RecyclerView suggestions = (RecyclerView) search.findViewById(R.id.xRecyclerView_search);
        idleUntil(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getChildCount() > 0, 10000);
        View pick = null;
        for (int i = 0; i < suggestions.getChildCount(); i++) {
            View c = suggestions.getChildAt(i);
            if (c.findViewById(R.id.tv_title) != null && text(c, R.id.tv_title).equals("地铁新线路开通试运营")) {
                pick = c;
            }
        }
        tap(pick);
        assertEquals("地铁新线路开通试运营", et.getText().toString());
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pullListView_search)).getRefreshableView();
        idleUntil(() -> search.findViewById(R.id.pullListView_search).getVisibility() == View.VISIBLE && rows(list) > 0, 10000);
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals(1, rows(list));
        tap(row(list, 0));
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("articalId"));
        // Opening a result starts DetailNewsActivity with article 2 and records it as read.
        assertTrue(UsrPreference.getHadReadArticals(app).contains(2));
    }

    /** Shows the end of the list and reports the scroll settling there, as a fling to the end does. */
    private static void scrollToEnd(ListView list) {
        // setSelection alone reports no settled scroll, so the listener is called directly with
        // SCROLL_STATE_IDLE, as a fling ending at the bottom would call it.
        list.setSelection(list.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static List<String> searchedPages(String kw) {
        List<String> pages = new ArrayList<>();
        for (String l : server.log()) {
            if (l.contains("type=search") && l.contains("newskeyword=" + kw)) {
                // Reduces each matching log line to its pageno value by replacing the whole line;
                // for example "...pageno=2&..." becomes "2". A line with no pageno is kept
                // unchanged.
                pages.add(l.replaceAll(".*pageno=(\\d+).*", "$1"));
            }
        }
        return pages;
    }

    @Test
    public void searchLoadsTwentyAPageAndStopsAtTheLastPage() {
        // Seeds 25 news rows with send times rising by one second, so a higher i is newer. The
        // first five lack the keyword in their title and carry it only in their body.
        long t = System.currentTimeMillis() / 1000 - 86400;
        for (int i = 0; i < 25; i++) {
            JSONObject n = new JSONObject();
            n.put("id", 93400 + i);
            n.put("typeid", 9934);
            n.put("channel", 1);
            n.put("title", (i < 5 ? "正文匹配 第" : "pagingkw34 第") + i + "条");
            n.put("body", "<p>内容" + (i < 5 ? " pagingkw34" : "") + "</p>");
            n.put("senddate", t + i);
            server.store.insert("news", n);
        }
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText et = (EditText) search.findViewById(R.id.et_search);
        et.setText("pagingkw34");
        idleUntil(() -> search.findViewById(R.id.xRecyclerView_search).getVisibility() == View.VISIBLE, 10000);
        // The search key is pressed only after suggestions show, so typing and searching each get
        // to run.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.pullListView_search)).getRefreshableView();
        // The first page holds 20 rows, newest first, so item 24 comes first.
        idleUntil(() -> rows(list) == 20, 10000);
        assertEquals("pagingkw34 第24条", text(row(list, 0), R.id.newsitem_title));
        scrollToEnd(list);
        idleUntil(() -> rows(list) == 25, 10000);
        // The second page adds the remaining 5, ending with item 0, whose match is in the body
        // only.
        assertEquals("正文匹配 第0条", text(row(list, 24), R.id.newsitem_title));
        scrollToEnd(list);
        idleUntil(() -> searchedPages("pagingkw34").size() == 3, 10000);
        settle();
        scrollToEnd(list);
        idleUntil(() -> searchedPages("pagingkw34").size() == 4, 10000);
        settle();
        // Page 3 comes back empty, and a further scroll asks for page 3 again rather than 4, so
        // the count stays at 25.
        assertEquals("[1, 2, 3, 3]", searchedPages("pagingkw34").toString());
        assertEquals(25, rows(list));
    }
}
