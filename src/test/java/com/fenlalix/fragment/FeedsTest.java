/*
 * Drives the main screen's home, local and video pagers under Robolectric against the test server.
 * The server's store supplies the expected news, channels and circles, and its request log shows
 * which pages were fetched. Static helpers find the page a ViewPager shows and unwrap the row
 * adapter from its header wrapper. Other helpers find a row by the title of a news id, scroll to
 * trigger load-more, switch the simulated network and pop the next started intent. Tests mostly
 * assert on those intents and on view visibility; one test starts every collected intent at its
 * end. Tests that edit the store restore it in finally blocks.
 */
package com.fenlalix.fragment;

import static com.fenlalix.activity.FeedsMediaTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.ChannelActivity;
import com.elmenix.news.R;
import com.elmenix.news.activity.LiveNewsActivity;
import com.elmenix.news.dialog.UseMobileDlg;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshListView;
import com.fenlalix.activity.BanDaoHaoActivity;
import com.fenlalix.activity.CommonActivity;
import com.fenlalix.activity.CommonWebViewActivity;
import com.fenlalix.activity.DetailImageNewsActivity;
import com.fenlalix.activity.DetailNewsActivity;
import com.fenlalix.activity.DetailThemeActivity;
import com.fenlalix.activity.DetailVRActivity;
import com.fenlalix.activity.DetailVideoActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.activity.MediaOrderAndSearchActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Home, Local and Video feeds, channel editing, opening a row, today-hot, from the main screen. */
public class FeedsTest extends AppTestBase {

    /** Taps past the app's 500 ms double-tap guard (ClickUtils reads the real clock). */
    static void tap(View view) {
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // An interrupt fails the test rather than clicking early inside the guard window.
            throw new AssertionError(e);
        }
        view.performClick();
        // Runs 50 ms of main-looper work, so a started activity or shown dialog posted by the
        // click exists before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static Intent next() {
        // Pops rather than peeks, so each call sees a new start and gets null once none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void assertOpens(Class<? extends Activity> screen, Intent intent) {
        // The message names the expected screen before getComponent would throw on null.
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    static MainNewActivity start() {
        return Robolectric.buildActivity(MainNewActivity.class).setup().get();
    }

    static List<String> tabs(ViewPager pager) {
        // The channel list loads asynchronously, so the adapter must be attached and non-empty
        // before titles are read.
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    /** The page the pager shows now. */
    static View page(ViewPager pager) {
        waitFor(() -> pager.getChildCount() > 0 && pager.getWidth() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The shown page is the child whose left edge equals the scroll offset; on a pager 480
            // wide, page 2 sits at left 960 when scrollX is 960.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    static View select(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        // Assumes no page margin: the pager is settled when scrollX is exactly index times the
        // width.
        waitFor(() -> pager.getScrollX() == index * pager.getWidth());
        return page(pager);
    }

    static ListView list(View page) {
        // The rows live in the ListView inside the pull-to-refresh wrapper.
        return ((PullToRefreshListView) page.findViewById(R.id.mainpager2_listv)).getRefreshableView();
    }

    static ListAdapter rows(ListView list) {
        // The list's adapter is a HeaderViewListAdapter. The wrapped adapter counts only news
        // rows, so header and footer views never enter the 20 used below.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    static int rowCount(ListView list) {
        return rows(list) == null ? 0 : rows(list).getCount();
    }

    static List<JSONObject> feed(String typeid) {
        return server.store.select("news", n -> typeid.equals(n.getString("typeid")));
    }

    static String title(int id) {
        return server.store.byId("news", id).getString("title");
    }

    /** The row showing the news of this id, as the list builds it. */
    static View row(ListView list, int id) {
        // Each row is built with a null convertView, so every position is inflated fresh whether
        // or not it is on screen. The first row showing the title wins.
        String title = title(id);
        for (int i = 0; i < rowCount(list); i++) {
            View row = rows(list).getView(i, null, list);
            if (text(row, title) != null) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Scrolls the list to its end and lets the scroll stop there, as a user's fling does. */
    static void scrollToEnd(ListView list) {
        // The adapter count here includes header and footer, so count − 2 selects a position next
        // to the end. The full-height scroll then reaches the bottom.
        list.setSelection(list.getAdapter().getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.scrollListBy(list.getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Load-more fires on the idle scroll state, which is delivered by hand to the listener
        // read from AbsListView's private mOnScrollListener field.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static long requests(String typeid, int page) {
        // The trailing & keeps pageno=1 from also matching pageno=10.
        return server.log().stream().filter(l -> l.contains("newslist.php?typeid=" + typeid + "&pageno=" + page + "&")).count();
    }

    /** Switches the device's network as the system would (-1: none) and tells the registered receivers. */
    static void setNetwork(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type leaves no active network, which reads as offline; any other type gives a
        // connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast reaches the receivers registered for connectivity changes, and idle runs
        // them before returning.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeTabShowsBannerRefreshesAndKeepsReadMarks() {
        MainNewActivity main = start();
        ViewPager channels = main.findViewById(R.id.vp_first_page);
        assertEquals("头条", tabs(channels).get(0));
        View page = page(channels);
        ListView list = list(page);
        waitFor(() -> rowCount(list) == 20);

        // The banner: the main banner rows (type=f), looped with a copy at each end.
        ViewPager flow = page.findViewById(R.id.headerview_viewflow);
        int banners = server.store.count("news", n -> n.getBooleanValue("banner") && n.getIntValue("typeid") == 1);
        // With 4 main banner rows the looped adapter holds 6 pages.
        waitFor(() -> flow.getAdapter().getCount() == banners + 2);
        String shown = ((TextView) page.findViewById(R.id.headerview_title)).getText().toString();
        View slide = null;
        // Picks the shown slide the same way page does, by left edge against scroll offset.
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (flow.getChildAt(i).getLeft() == flow.getScrollX()) {
                slide = flow.getChildAt(i);
            }
        }
        tap(slide);
        Intent banner = next();
        assertOpens(DetailNewsActivity.class, banner);
        // The caption shown over the slide must belong to the article that the slide opens.
        assertEquals(shown, title(Integer.parseInt(banner.getStringExtra("articalId"))));
        // The other root channel with a banner (青岛) asks for its own (type=otherf).
        assertTrue(server.log().stream().anyMatch(l -> l.contains("type=otherf&id=3&")));

        // Read marks: a read row turns grey and stays so after a pull-down refresh.
        int readColor = ContextCompat.getColor(main, R.color.had_read);
        // The row view is kept so the same instance can be checked after the tap re-colours it.
        View row = row(list, 9);
        tap(row);
        assertOpens(DetailNewsActivity.class, next());
        assertEquals(readColor, ((TextView) row.findViewById(R.id.newsitem_title)).getCurrentTextColor());
        // The read id is stored in preferences, which is what lets the mark survive the refresh.
        assertTrue(UsrPreference.getHadReadArticals(main).contains(9));
        long before = requests("1", 1);
        ((PullToRefreshListView) page.findViewById(R.id.mainpager2_listv)).doPullRefreshing(true, 0);
        // Needs both a new page-1 request and 20 rows, so the colour check runs on the rebuilt
        // list.
        waitFor(() -> requests("1", 1) > before && rowCount(list) == 20);
        assertEquals(readColor, ((TextView) row(list, 9).findViewById(R.id.newsitem_title)).getCurrentTextColor());
        // Unread row 10 keeps another colour, so the grey is not applied to every row.
        assertFalse(readColor == ((TextView) row(list, 10).findViewById(R.id.newsitem_title)).getCurrentTextColor());
    }

    @Test
    public void emptyChannelAndOfflineViewsAndReloadWhenNetworkReturns() {
        // A channel the server has no news for shows the "no data" text instead of the list.
        List<JSONObject> lessons = feed("97");
        // Counted before deleting, so the wait below sees exactly one new page-1 fetch for channel
        // 97.
        long asked = requests("97", 1);
        // The finally block puts the deleted news back even when an assertion fails.
        server.store.delete("news", lessons::contains);
        try {
            MainNewActivity main = start();
            ViewPager channels = main.findViewById(R.id.vp_first_page);
            int index = tabs(channels).indexOf("云课堂");
            View page = select(channels, index);
            // The page must request the empty channel and then swap the list for the no-data view.
            waitFor(() -> requests("97", 1) == asked + 1 && page.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, page.findViewById(R.id.mainpager2_listv).getVisibility());
        } finally {
            lessons.forEach(n -> server.store.insert("news", n));
        }

        // Offline, a pull shows the network error; when the network is back the page reloads.
        MainNewActivity main = start();
        ViewPager channels = main.findViewById(R.id.vp_first_page);
        tabs(channels);
        View page = page(channels);
        ListView list = list(page);
        waitFor(() -> rowCount(list) == 20);
        // Once offline, the pull below cannot load, and the page's error view appears.
        setNetwork(-1);
        ((PullToRefreshListView) page.findViewById(R.id.mainpager2_listv)).doPullRefreshing(true, 0);
        waitFor(() -> page.findViewById(R.id.neterr).getVisibility() == View.VISIBLE);
        long before = requests("1", 1);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // No refresh is started here: the new request comes from the connectivity receiver alone.
        waitFor(() -> requests("1", 1) > before && rowCount(list) == 20);
        assertEquals(View.GONE, page.findViewById(R.id.neterr).getVisibility());
    }

    @Test
    public void loadMoreAppendsNextPagesAndStopsAtTheLast() {
        MainNewActivity main = start();
        ViewPager channels = main.findViewById(R.id.vp_first_page);
        tabs(channels);
        ListView list = list(page(channels));
        waitFor(() -> rowCount(list) == 20);
        // The first load-more must bring in every stored channel-1 item, so page 2 completes the
        // feed. Page 3 is then asked once, and after it the list reports no more data.
        int all = feed("1").size();
        // Baselines are taken first, because the log may already hold requests for these pages.
        long page2 = requests("1", 2);
        long page3 = requests("1", 3);
        long page4 = requests("1", 4);
        scrollToEnd(list);
        waitFor(() -> rowCount(list) == all);
        assertEquals(page2 + 1, requests("1", 2));
        scrollToEnd(list);
        waitFor(() -> requests("1", 3) == page3 + 1);
        waitFor(() -> !((PullToRefreshListView) list.getParent()).hasMoreData());
        // Scrolls after the end must not fetch page 4; the one-second idle gives a late request
        // time to reach the log.
        scrollToEnd(list);
        scrollToEnd(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(page4, requests("1", 4));
        assertEquals(all, rowCount(list));
    }

    @Test
    public void savedChannelChoiceIsKeptWhileTheServerListIsUnchanged() {
        Context app = RuntimeEnvironment.getApplication();
        List<String> names = new ArrayList<>();
        List<JSONObject> main = server.store.select("channels", c -> "main".equals(c.getString("ctype")));
        // Ascending orderId, the order the app is expected to save its full list in.
        main.sort((a, b) -> a.getIntValue("orderId") - b.getIntValue("orderId"));
        for (JSONObject c : main) {
            names.add(c.getString("typename"));
        }
        JSONObject tech = server.store.first("channels", c -> "科技".equals(c.getString("typename")));
        // The saved full list matches the server's main channels, so the saved pick of two tabs is
        // kept in its saved order.
        UsrPreference.saveAllTabInfo(app, new ArrayList<>(names));
        UsrPreference.saveTabInfo(app, new ArrayList<>(Arrays.asList(tab(tech, 1), tab(server.store.byId("channels", 1), 2))));
        assertEquals(Arrays.asList("科技", "头条"), tabs(start().findViewById(R.id.vp_first_page)));

        // tech is the store's own record, so the rename changes what the server sends and is
        // undone in finally. A changed server list drops the saved pick: the tabs fall back to the
        // root channels and the full list is re-saved with the new name.
        tech.put("typename", "科技前沿");
        try {
            List<String> shown = tabs(start().findViewById(R.id.vp_first_page));
            List<String> roots = new ArrayList<>();
            for (JSONObject c : server.store.select("channels", c -> "main".equals(c.getString("ctype")) && "root".equals(c.getString("description")))) {
                roots.add(c.getString("typename"));
            }
            assertEquals(roots, shown);
            assertTrue(UsrPreference.getAllTabInfo(app).contains("科技前沿"));
        } finally {
            tech.put("typename", "科技");
        }
    }

    static TabModel tab(JSONObject channel, int order) {
        // Builds a saved tab from a channel record; order is its place in the saved list, and
        // sortrank is copied over.
        TabModel model = new TabModel();
        model.setId(channel.getString("id"));
        model.setTypename(channel.getString("typename"));
        model.setDescription(channel.getString("description"));
        model.setOrderId(order);
        model.setSortrank(channel.getIntValue("sortrank"));
        return model;
    }

    @Test
    public void localAndVideoTabsPlayVideoInlineWithMobileDataNotice() {
        MainNewActivity main = start();
        ListView home = list(page(main.findViewById(R.id.vp_first_page)));
        // The home list must be loaded, as switchNetwork later waits for it to be replaced.
        waitFor(() -> rowCount(home) > 0);
        tap(main.findViewById(R.id.item_local));
        ViewPager local = main.findViewById(R.id.vp_local_page);
        List<String> localTabs = tabs(local);
        assertEquals(Arrays.asList("市南", "市北", "黄岛"), localTabs);
        ListView localList = list(page(local));
        // The first local tab shows channel 31's news in full.
        waitFor(() -> rowCount(localList) == feed("31").size());
        assertNotNull(row(localList, feed("31").get(0).getIntValue("id")));

        tap(main.findViewById(R.id.item_video));
        ViewPager video = main.findViewById(R.id.vp_video_page);
        assertEquals("热门", tabs(video).get(0));
        ListView list = list(page(video));
        waitFor(() -> rowCount(list) == feed("91").size());
        // On mobile data the notice asks first; confirming plays the row in the list.
        switchNetwork(ConnectivityManager.TYPE_MOBILE, list, home, localList);
        // After reset, getLatestDialog returns only a dialog that the next tap opens.
        ShadowDialog.reset();
        tap(shown(list, 0).findViewById(R.id.iv_play));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof UseMobileDlg);
        // Until the notice is confirmed, the row's player stays hidden.
        assertEquals(View.GONE, shown(list, 0).findViewById(R.id.jcv_video).getVisibility());
        tap(notice.findViewById(R.id.confirm));
        assertEquals(View.VISIBLE, shown(list, 0).findViewById(R.id.jcv_video).getVisibility());
        // Another row's play stops the first; cancelling the notice leaves both rows on their covers.
        tap(shown(list, 1).findViewById(R.id.iv_play));
        // The close button cancels the notice for row 1. Row 0 was already stopped by that second
        // play tap, so both rows must show their covers.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.close));
        for (int i = 1; i >= 0; i--) {
            assertEquals("row " + i, View.GONE, shown(list, i).findViewById(R.id.jcv_video).getVisibility());
            assertEquals(View.VISIBLE, shown(list, i).findViewById(R.id.iv_play).getVisibility());
        }
        // On Wi-Fi it plays at once.
        switchNetwork(ConnectivityManager.TYPE_WIFI, list, home, localList);
        ShadowDialog.reset();
        tap(shown(list, 1).findViewById(R.id.iv_play));
        // No dialog was created since the reset, which shows that Wi-Fi skips the notice.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, shown(list, 1).findViewById(R.id.jcv_video).getVisibility());
    }

    /**
     * A network change reloads each tab's shown page (the fragments' receivers): waits for all their new lists, as
     * each reload also resets the click map that the video rows share.
     */
    static void switchNetwork(int type, ListView list, ListView... others) {
        // Each reload sets a new adapter, so comparing adapter identity shows which lists have
        // reloaded. The video list must also be back to channel 91's full count.
        ListAdapter old = list.getAdapter();
        List<ListAdapter> before = new ArrayList<>();
        for (ListView other : others) {
            before.add(other.getAdapter());
        }
        setNetwork(type);
        waitFor(() -> {
            for (int i = 0; i < others.length; i++) {
                if (others[i].getAdapter() == before.get(i)) {
                    return false;
                }
            }
            return list.getAdapter() != old && rowCount(list) == feed("91").size();
        });
    }

    /** The list's row at this position, scrolled into view. */
    static View shown(ListView list, int position) {
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Converts an adapter position to a child index. With one header, position 1 is adapter
        // position 2; if the first visible position is 2, that is child 0.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    @Test
    public void editedChannelsAreSavedAndTheHomeTabRebuildsItsPages() {
        MainNewActivity main = start();
        ViewPager channels = main.findViewById(R.id.vp_first_page);
        List<String> before = tabs(channels);
        tap(main.findViewById(R.id.img_add));
        // Peeks without removing, and the same intent is later fed to receiveResult.
        Intent edit = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertOpens(ChannelActivity.class, edit);
        ChannelActivity editor = Robolectric.buildActivity(ChannelActivity.class, edit).setup().get();
        // Grids are collected in tree order: the first holds the user's channels, the second the
        // others.
        GridView mine = grid(editor, 0);
        GridView others = grid(editor, 1);
        waitFor(() -> others.getAdapter().getCount() > 0);
        assertEquals(before.size(), mine.getAdapter().getCount());
        // Add 财经 at the end, move 天下 one place forward, remove 视频.
        others.performItemClick(null, indexOf(others, "财经"), 0);
        mine.getOnItemLongClickListener().onItemLongClick(mine, null, indexOf(mine, "天下"), 0);
        mine.performItemClick(null, indexOf(mine, "视频"), 0);
        // Tapping the back title saves the edit and finishes with RESULT_OK.
        tap(text(editor.getWindow().getDecorView(), "〈 频道管理"));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        List<String> expected = new ArrayList<>(before);
        expected.remove("视频");
        expected.add("财经");
        expected.remove("天下");
        // Assumes 青岛 directly precedes 天下, so [青岛, 天下] becomes [天下, 青岛].
        expected.add(expected.indexOf("青岛"), "天下");
        List<String> saved = new ArrayList<>();
        for (TabModel m : UsrPreference.getTabInfo(main)) {
            saved.add(m.getTypename());
        }
        assertEquals(expected, saved);

        // The editor ran as a separate activity, so its result is delivered to main by hand.
        shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(expected, tabs(channels));
        ListView list = list(page(channels));
        waitFor(() -> rowCount(list) > 0);
        View last = select(channels, expected.size() - 1);
        // The appended last tab must load the typeid-5 feed in full.
        waitFor(() -> rowCount(list(last)) == feed("5").size());
    }

    static GridView grid(Activity activity, int which) {
        List<GridView> grids = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), grids);
        return grids.get(which);
    }

    static void collect(View root, List<GridView> out) {
        // Pre-order, depth-first; a GridView's own children are not searched.
        if (root instanceof GridView) {
            out.add((GridView) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), out);
            }
        }
    }

    static int indexOf(GridView grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid adapters hold TabModel items, matched by type name.
            if (name.equals(((TabModel) grid.getAdapter().getItem(i)).getTypename())) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void feedRowsOpenTheScreenOfTheirChannel() {
        MainNewActivity main = start();
        ViewPager channels = main.findViewById(R.id.vp_first_page);
        List<String> names = tabs(channels);
        ListView list = list(page(channels));
        waitFor(() -> rowCount(list) == 20);
        // Loads the next page, so ids past the first 20 (up to 32) are in the list.
        scrollToEnd(list);
        waitFor(() -> rowCount(list) == feed("1").size());

        List<Intent> opened = new ArrayList<>();
        tap(row(list, 5));
        // Article and live screens take the id as articalId; the other screens take it as id.
        opened.add(expect(DetailNewsActivity.class, "articalId", "5"));
        tap(row(list, 6));
        opened.add(expect(DetailNewsActivity.class, "articalId", "6"));
        tap(row(list, 27));
        opened.add(expect(DetailImageNewsActivity.class, "id", "27"));
        tap(row(list, 28).findViewById(R.id.tv_title));
        opened.add(expect(DetailVideoActivity.class, "id", "28"));
        tap(row(list, 29).findViewById(R.id.tv_title));
        opened.add(expect(DetailVRActivity.class, "id", "29"));
        tap(row(list, 30));
        Intent theme = expect(DetailThemeActivity.class, "id", "30");
        assertEquals(server.store.byId("news", 30).getString("litpic"), theme.getStringExtra("face"));
        opened.add(theme);
        tap(row(list, 31));
        Intent vote = expect(DetailVoteActivity.class, "id", "31");
        assertEquals(title(31), vote.getStringExtra("title"));
        opened.add(vote);
        tap(row(list, 32));
        opened.add(expect(LiveNewsActivity.class, "articalId", "32"));
        // Row 8 opens its redirect URL with ACTION_VIEW outside the app's own screens.
        tap(row(list, 8));
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.store.byId("news", 8).getString("redirecturl"), browser.getDataString());

        View world = select(channels, names.indexOf("天下"));
        ListView worldList = list(world);
        waitFor(() -> rowCount(worldList) == feed("9").size());
        tap(row(worldList, 90));
        // On this channel a redirect row opens the in-app web screen with the URL as an extra.
        opened.add(expect(CommonWebViewActivity.class, "url", server.store.byId("news", 90).getString("redirecturl")));
        tap(row(worldList, 104));
        Intent media = expect(CommonActivity.class, "mid", "104");
        assertEquals("MediaPublicHomeFragment", media.getStringExtra("fragment"));
        opened.add(media);

        // Starts each collected intent as its screen, so every extra set is shown to bring that
        // screen up.
        for (Intent intent : opened) {
            open(intent);
        }
    }

    static Intent expect(Class<? extends Activity> screen, String key, String value) {
        Intent intent = next();
        assertOpens(screen, intent);
        assertEquals(value, intent.getStringExtra(key));
        return intent;
    }

    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            // The class comes from the intent's component name, hence the unchecked cast.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return screen;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void todayHotPageListsMediaArticlesAndItsEntries() {
        MainNewActivity main = start();
        ViewPager channels = main.findViewById(R.id.vp_first_page);
        View page = select(channels, tabs(channels).indexOf("今日热播"));
        XRecyclerView hot = page.findViewById(R.id.mRecyclerViewTodayHot);
        List<JSONObject> articles = server.store.select("news", n -> n.getIntValue("mid") > 0);
        // Every news with a mid above 0, most clicked first.
        articles.sort((a, b) -> b.getIntValue("click") - a.getIntValue("click"));
        // Header, every article, load-more footer.
        waitFor(() -> hot.getAdapter().getItemCount() == articles.size() + 2);
        // Position 0 is the header, so adapter position articles.size() holds the last,
        // least-clicked article.
        hot.scrollToPosition(articles.size());
        waitFor(() -> hot.findViewHolderForAdapterPosition(articles.size()) != null);
        View lastRow = hot.findViewHolderForAdapterPosition(articles.size()).itemView;
        assertEquals(articles.get(articles.size() - 1).getString("title"),
                ((TextView) lastRow.findViewById(R.id.newsitem_title)).getText().toString().trim());
        tap(lastRow);
        Intent detail = next();
        assertOpens(CommonActivity.class, detail);
        assertEquals("MyMediaDetailFragmentNoBottom", detail.getStringExtra("fragment"));
        assertEquals(articles.get(articles.size() - 1).getString("id"), detail.getStringExtra("id"));

        hot.scrollToPosition(0);
        waitFor(() -> hot.findViewHolderForAdapterPosition(0) != null);
        View header = hot.findViewHolderForAdapterPosition(0).itemView;
        tap(header.findViewById(R.id.tv_lookAll));
        assertOpens(BanDaoHaoActivity.class, next());
        RecyclerView grid = header.findViewById(R.id.mRecyclerViewHotType);
        // The apply cell appearing is taken as the sign that the grid's entries are shown.
        waitFor(() -> text(grid, "申请入驻") != null);
        JSONObject circle = server.store.table("circles").get(0);
        tap(cell(grid, circle.getString("title")));
        Intent circlePage = next();
        assertOpens(CommonActivity.class, circlePage);
        assertEquals("MediaCircleFragment", circlePage.getStringExtra("fragment"));
        assertEquals(circle.getString("id"), circlePage.getStringExtra("id"));
        // Applying for an account asks for a login first.
        ShadowDialog.reset();
        tap(cell(grid, "申请入驻"));
        // Logged out, applying starts nothing; only the dialog's OK leads to login.
        assertEquals(null, next());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertOpens(LoginActivity.class, next());
        assertEquals(null, text(grid, "订阅动态"));

        // A media author (rank 120) sees "my subscriptions" instead, when logged in.
        Context app = RuntimeEnvironment.getApplication();
        // Rank 120 with a user id and a mid make a logged-in media author; a new main screen is
        // started to read these.
        UsrPreference.setData(app, UsrPreference.rank, 120);
        UsrPreference.setData(app, UsrPreference.userid, "13800000001");
        UsrPreference.setData(app, UsrPreference.mid, "1");
        MainNewActivity again = start();
        ViewPager pager = again.findViewById(R.id.vp_first_page);
        XRecyclerView hot2 = select(pager, tabs(pager).indexOf("今日热播")).findViewById(R.id.mRecyclerViewTodayHot);
        waitFor(() -> hot2.findViewHolderForAdapterPosition(0) != null
                && text(hot2.findViewHolderForAdapterPosition(0).itemView, "订阅动态") != null);
        RecyclerView grid2 = hot2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mRecyclerViewHotType);
        assertEquals(null, text(grid2, "申请入驻"));
        tap(cell(grid2, "订阅动态"));
        Intent mine = next();
        assertOpens(MediaOrderAndSearchActivity.class, mine);
        assertEquals("订阅动态", mine.getStringExtra("source"));
    }

    static View cell(RecyclerView grid, String title) {
        // Fails with the missing title as its message, instead of a later null click.
        View cell = text(grid, title);
        assertNotNull(title, cell);
        return cell;
    }
}
