/*
 * Exercises the older main screen (activity.MainActivity) and the pages that its tabs, side menu,
 * feed rows and search push into R.id.main_container. open() first stores the server's home
 * channels through UsrPreference and then builds the screen from its Intent. Tests move around
 * with tap(), which sleeps past the app's 500 ms repeat guard and then drains the main looper.
 * They check which fragment top() reports and which texts texts() finds on screen, using waitFor
 * until the server's answers arrive. The server is static and started only once, so rows seeded
 * here stay in its store; seeding inserts only missing rows and uses a different phone per test.
 */
package com.elmenix.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.community.fragments.CommunityFragment;
import com.elmenix.news.fragments.AboutUsFragment;
import com.elmenix.news.fragments.DetailImgNewsFrament;
import com.elmenix.news.fragments.DetailThemeFragment;
import com.elmenix.news.fragments.ENewsPaperFragment;
import com.elmenix.news.fragments.MainFragment;
import com.elmenix.news.fragments.MyMediaEntryFragment;
import com.elmenix.news.fragments.SearchFragment;
import com.elmenix.news.fragments.SubscribeNewspaperFrg;
import com.elmenix.news.fragments.VoteWebViewFragment;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.Config;
import com.elmenix.news.utils.UsrPreference;
import com.elmenix.news.views.PullToRefreshGridView;
import com.elmenix.news.views.MainPagerItemView2;
import com.elmenix.news.views.PullToRefreshListView;
import com.fenlalix.activity.DetailNewsActivity;

import newsserver.Json;
import newsserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The older main screen (activity.MainActivity), started through the host with its Intent, and its tabs. */
public class OldMainScreenTest extends AppTestBase {

    /** Starts the old screen by its Intent, with the home channels stored as the newer home tab stores them. */
    public static MainActivity open() {
        // Home tabs are the channel rows with ctype "main" and description "root". Each row is
        // mapped onto TabModel by fastjson. They are saved before the screen is built because
        // setup() runs create, start and resume at once.
        ArrayList<TabModel> tabs = new ArrayList<TabModel>();
        for (JSONObject c : server.store.select("channels", c -> "main".equals(c.getString("ctype")) && "root".equals(c.getString("description")))) {
            tabs.add(c.toJavaObject(TabModel.class));
        }
        UsrPreference.saveTabInfo(RuntimeEnvironment.getApplication(), tabs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // the system starts the screen in the manifest's screenOrientation; Robolectric's host leaves it unset
        try {
            // The value comes from the activity's manifest entry through getActivityInfo; the
            // search test's single Back relies on the resulting portrait orientation.
            a.setRequestedOrientation(a.getPackageManager().getActivityInfo(a.getComponentName(), 0).screenOrientation);
        } catch (PackageManager.NameNotFoundException e) {
            // This can only happen if MainActivity is missing from the manifest; the checked
            // exception is turned into a test failure.
            throw new AssertionError(e);
        }
        return a;
    }

    /** A member of the older-main-screen tests' own (added once), logged in on the device as the app stores a login. */
    public static JSONObject login(String phone) {
        // An existing row is reused as it is. Otherwise a new one is inserted with the next mid,
        // password "pw" plus the phone, and a name ending in the digits after the seventh. For
        // example, "13900039001" gives password "pw13900039001" and name suffix "9001".
        JSONObject user = server.store.member(phone);
        if (user == null) {
            user = server.store.insert("users", Json.obj("mid", server.store.nextId("users", "mid"), "userid", phone, "pwd", "pw" + phone,
                    "uname", "老屏" + phone.substring(7), "sex", "男", "face", "", "province", "山东", "city", "青岛", "safeanswer", "", "scores", 0, "rank", 0));
        }
        Context app = RuntimeEnvironment.getApplication();
        UsrPreference.setData(app, UsrPreference.userid, phone);
        // The password is taken from the stored row, so a user who already exists signs in with
        // their own password.
        UsrPreference.setData(app, UsrPreference.pwd, user.getString("pwd"));
        UsrPreference.setData(app, UsrPreference.mid, user.getString("mid"));
        return user;
    }

    /** Taps past the app's 500 ms double-tap guard (ClickUtils reads the real clock). */
    public static void tap(View view) {
        try {
            // 550 ms leaves 50 ms of margin over the 500 ms window, measured on the real clock
            // that the guard reads.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Work the click posted, such as fragment transactions, runs here, so top() already shows
        // its result when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment on show in the screen's container. */
    public static Fragment top(MainActivity a) {
        // This is null while nothing has been put in the container, as on the offline start before
        // the dialog is answered.
        return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The texts shown under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // Only visible TextViews with non-empty text count, Buttons and EditTexts included. A
        // group that is not VISIBLE contributes none of its children either, because the walk
        // below stops there too.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v.getVisibility() == View.VISIBLE && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** The shown view with this text, or its nearest clickable parent. */
    public static View clickable(View root, String text) {
        View v = byText(root, text);
        // This walks up from the matched text to the first ancestor that has a click listener,
        // since rows and menu entries usually take the click on a parent and not on the label.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (v == null) {
            throw new AssertionError("nothing clickable shows " + text);
        }
        return v;
    }

    /**
     * Searches depth-first in child order and returns the first exact text match; any subtree that
     * is not VISIBLE is skipped entirely.
     */
    static View byText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The row at a data position of the feed page on show (the banner header comes first). */
    static View row(ViewPager pager, int position) {
        // The ViewPager keeps its off-screen pages as children in no set order. The page on show
        // is the child whose left edge equals currentItem times the pager width; with width 480
        // and item 1, that is the child at left 480.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                ListView list = ((PullToRefreshListView) page.findViewById(R.id.mainpager2_listv)).getRefreshableView();
                // List children cover only the visible rows, headers included. With one header and
                // first visible position 0, data position 1 is child 1 + 1 − 0 = 2.
                View row = list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
                // An empty View instead of null lets texts() return an empty list, so waitFor
                // keeps polling while the row is not laid out yet.
                return row == null ? new View(pager.getContext()) : row;
            }
        }
        return new View(pager.getContext());
    }

    @Test
    public void startedByItsIntentShowsItsTabsAndTheFirstChannelsFeed() {
        MainActivity a = open();
        assertTrue(texts(a.findViewById(R.id.main_tabs)).containsAll(java.util.Arrays.asList("电子报", "半岛号", "社区", "我的")));
        assertTrue(top(a) instanceof MainFragment);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.main_pager);
        // The pager has one page for each seeded home channel.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("头条", pager.getAdapter().getPageTitle(0).toString());
        waitFor(() -> texts(row(pager, 0)).contains("市政府召开常务会议部署重点工作"));
        assertTrue(texts(row(pager, 1)).contains("地铁新线路开通试运营"));
        // The server's log records each request, so this shows that the first channel fetched its
        // first page.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("newslist.php?typeid=1&pageno=1")));

        // the next channel loads when it is chosen
        pager.setCurrentItem(1);
        waitFor(() -> texts(row(pager, 0)).contains("崂山景区推出夜游项目"));

        // a plain news row opens the news detail with its id
        pager.setCurrentItem(0);
        // The pager lays out the page it switched back to, so row() can find it by its left edge.
        shadowOf(Looper.getMainLooper()).idle();
        tap(row(pager, 1));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the feed's second news item, and its id reaches the detail screen under the
        // extra "articalId".
        assertEquals("2", detail.getStringExtra("articalId"));
    }

    @Test
    public void startedOfflineShowsTheFeedOnceTheNetworkIsBack() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored. Setting null makes the app see
        // no active network when it starts.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = open();
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offline.isShowing());
        // While offline, the screen adds no fragment and shows only the dialog.
        assertEquals(null, top(a));
        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored, the dialog's positive button retries the start, and the main
        // fragment then loads the feed.
        tap(offline.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(top(a) instanceof MainFragment);
        final ViewPager pager = (ViewPager) a.findViewById(R.id.main_pager);
        waitFor(() -> texts(row(pager, 0)).contains("市政府召开常务会议部署重点工作"));
    }

    /** Loads the first channel's next feed page as scrolling to its end does, and taps the row with this title. */
    static void openFeedRow(MainActivity a, String title) {
        PullToRefreshListView feed = (PullToRefreshListView) top(a).getView().findViewById(R.id.mainpager2_listv);
        final ListView list = feed.getRefreshableView();
        // The count includes the header, so more than two entries means feed rows have arrived.
        waitFor(() -> list.getCount() > 2);
        // Below 25 entries only the first page is loaded, and the rows the tests look for may be
        // on the next one. The code walks up to the MainPagerItemView2 that hosts the list and
        // calls its pull-up handler directly, as reaching the end of the list does.
        if (list.getCount() < 25) {
            View page = feed;
            while (!(page instanceof MainPagerItemView2)) {
                page = (View) page.getParent();
            }
            ((MainPagerItemView2) page).onPullUpToRefresh(feed);
            waitFor(() -> list.getCount() > 25);
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built from the adapter with no convertView, so rows that are scrolled
            // out of view are found too. Tapping such a detached row works only through a click
            // listener set on the row view itself.
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(title)) {
                tap(row);
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void feedRowsOpenTheirGalleryTopicAndVotePages() {
        MainActivity a = open();
        openFeedRow(a, "图集：海上日出美如画");
        assertTrue(top(a) instanceof DetailImgNewsFrament);
        final View gallery = top(a).getView();
        waitFor(() -> texts(gallery).contains("图集：海上日出美如画"));
        tap(gallery.findViewById(R.id.titlebar_back));
        assertTrue(top(a) instanceof MainFragment);

        openFeedRow(a, "专题：聚焦城市更新");
        assertTrue(top(a) instanceof DetailThemeFragment);
        final View topic = top(a).getView();
        waitFor(() -> texts(topic).contains("市政府召开常务会议部署重点工作"));
        tap(topic.findViewById(R.id.titlebar_back));

        openFeedRow(a, "最美社区工作者评选投票");
        assertTrue(top(a) instanceof VoteWebViewFragment);
    }

    @Test
    public void aGalleryWithoutPicturesStillGoesBack() {
        // This is a gallery item with an empty body, so it has no pictures, inserted before the
        // screen opens so that the page's fetch finds it.
        JSONObject n = Json.obj("id", server.store.nextId("news"), "typeid", 9935, "channel", 2, "title", "图集：雾中小港", "body", "", "senddate", Store.now());
        server.store.insert("news", n);
        MainActivity a = open();
        DetailImgNewsFrament gallery = new DetailImgNewsFrament();
        Bundle args = new Bundle();
        args.putString("id", n.getString("id"));
        gallery.setArguments(args);
        // The gallery is pushed straight into the container, without a feed row.
        a.changeFragment(gallery);
        // The wait reads the inserted object itself, so it ends once the server has counted the
        // page's visit on that row. settle() then lets the answer reach the screen before Back is
        // tapped.
        waitFor(() -> n.getIntValue("click") == 1);
        settle();
        tap(gallery.getView().findViewById(R.id.titlebar_back));
        assertTrue(top(a) instanceof MainFragment);
    }

    @Test
    public void sideMenuOpensTheFansPageWhoseButtonsShareAndAboutUs() {
        MainActivity a = open();
        View menu = a.findViewById(R.id.menu_frame);
        // The side menu stays hidden until the main fragment's left button is tapped, and choosing
        // an entry hides it again.
        assertEquals(View.GONE, menu.getVisibility());
        tap(top(a).getView().findViewById(R.id.main_left));
        assertEquals(View.VISIBLE, menu.getVisibility());
        tap(clickable(menu, "我的"));
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(top(a) instanceof MyMediaEntryFragment);
        WebView page = (WebView) top(a).getView().findViewById(R.id.wb_entry);
        // The fans page loads a fixed address into its WebView, and this checks the last one
        // loaded.
        assertEquals("http://www.fansfest.example/fans/index2.html", shadowOf(page).getLastLoadedUrl());
        tap(top(a).getView().findViewById(R.id.entryshare_wechat));
        // Sharing ends in a toast, which is waited for, before the back button returns to the main
        // fragment.
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        tap(top(a).getView().findViewById(R.id.titlebar_back));
        assertTrue(top(a) instanceof MainFragment);

        tap(top(a).getView().findViewById(R.id.main_left));
        tap(clickable(menu, "关于我们"));
        assertTrue(top(a) instanceof AboutUsFragment);
        tap(top(a).getView().findViewById(R.id.titlebar_back));
        assertTrue(top(a) instanceof MainFragment);
    }

    @Test
    public void ePaperTabShowsTheIssuesToASubscriber() {
        String phone = "13900039001";
        login(phone);
        // The subscription's expiry is set 30 × 86400 past Store.now(), so it is still running
        // when the tab asks. The row is only added if this phone has none.
        if (server.store.find("epapersubs", "userid", phone) == null) {
            server.store.insert("epapersubs", Json.obj("userid", phone, "expires", Store.now() + 30 * 86400));
        }
        MainActivity a = open();
        tap(a.findViewById(R.id.tv_e_news));
        assertTrue(top(a) instanceof ENewsPaperFragment);
        final GridView issues = ((PullToRefreshGridView) top(a).getView().findViewById(R.id.enewspaper_gridv)).getRefreshableView();
        waitFor(() -> issues.getAdapter().getCount() > 0);
        // A subscriber sees every issue in the server's "epaper" table.
        assertEquals(server.store.table("epaper").size(), issues.getAdapter().getCount());
    }

    @Test
    public void ePaperTabSendsANonSubscriberToSubscribe() {
        login("13900039004");
        // hadSubscribe is static, so a value left by another test in the same run would carry
        // over. Clearing it makes the tab take the non-subscriber path.
        Config.hadSubscribe = false;
        MainActivity a = open();
        tap(a.findViewById(R.id.tv_e_news));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's button opens the subscribe page, and that page's back button returns to the
        // e-paper tab and not to the main fragment.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_btn));
        assertTrue(top(a) instanceof SubscribeNewspaperFrg);
        tap(top(a).getView().findViewById(R.id.iv_back));
        assertTrue(top(a) instanceof ENewsPaperFragment);
    }

    @Test
    public void searchFindsNewsAndTopicsAndOpensAGallery() {
        MainActivity a = open();
        tap(top(a).getView().findViewById(R.id.main_search));
        assertTrue(top(a) instanceof SearchFragment);
        final View search = top(a).getView();
        ((EditText) search.findViewById(R.id.searchEdt)).setText("樱花");
        tap(search.findViewById(R.id.searchimage));
        final ListView results = ((PullToRefreshListView) search.findViewById(R.id.search_listv)).getRefreshableView();
        // The wait needs both a laid-out result row and the expected title in the first one, since
        // results arrive from the server after the tap.
        waitFor(() -> results.getChildCount() > 0 && texts(results.getChildAt(0)).contains("图集：樱花盛开游人如织"));
        // This clicks the first result through the list's item click, with position 0 and id 0.
        results.performItemClick(results.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof DetailImgNewsFrament);
        // one Back returns from a pushed page (the screen is portrait)
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(a) instanceof SearchFragment);

        // a topic is found too, and shows as a topic row
        final View again = top(a).getView();
        ((EditText) again.findViewById(R.id.searchEdt)).setText("专题");
        tap(again.findViewById(R.id.searchimage));
        final ListView topics = ((PullToRefreshListView) again.findViewById(R.id.search_listv)).getRefreshableView();
        waitFor(() -> topics.getChildCount() > 0 && texts(topics.getChildAt(0)).contains("专题：聚焦城市更新"));
    }

    @Test
    public void communityTabShowsHotPostsAndTheForumsIFollow() {
        String phone = "13900039002";
        login(phone);
        // The favourites table keys its rows on "userId" with a capital I, unlike the "userid" of
        // the other tables. Forum 21 is the one this user follows.
        if (server.store.find("bbsfavors", "userId", phone) == null) {
            server.store.insert("bbsfavors", Json.obj("userId", phone, "bbs_id", 21, "time", Store.now()));
        }
        MainActivity a = open();
        tap(a.findViewById(R.id.tv_qdren));
        assertTrue(top(a) instanceof CommunityFragment);
        final View forum = top(a).getView();
        // The default tab lists hot posts. "我的关注" then shows the followed forum and its posts, and
        // a post the test expects only outside it must be absent.
        waitFor(() -> texts(forum).contains("周末带娃去哪玩？求推荐"));
        tap(clickable(forum.findViewById(R.id.main_indicator), "我的关注"));
        waitFor(() -> texts(forum).contains("摄影天地") && texts(forum).contains("晨曦中的栈桥（多图）"));
        assertFalse(texts(forum).contains("老房子装修心得分享"));
        tap(clickable(forum.findViewById(R.id.main_indicator), "我要发帖"));
        // "我要发帖" swaps in the posting form, and this waits until its title field is found and
        // shown.
        waitFor(() -> forum.findViewById(R.id.ed_title) != null && forum.findViewById(R.id.ed_title).isShown());
    }
}
