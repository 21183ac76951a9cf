/*
 * Exercises MainNewActivity: how bottom-bar items map to pager pages, how the home tab loads
 * channels and the first news page from the test server, how the update dialog appears only for a
 * newer server version, and how a second back press exits. start builds a fresh, fully set-up
 * activity on every call, and tests poll with idleUntil until state from the server appears.
 * backTwiceExits installs a SecurityManager that turns the exit call into an exception the test
 * can catch.
 */
package com.fenlalix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

/** Main screen (tabs, update check, back twice to exit) and the Home tab's first page. */
public class MainNewActivityTest extends AppTestBase {

    private MainNewActivity start() {
        // The controller is dropped, so tests drive no lifecycle steps beyond setup.
        ActivityController<MainNewActivity> controller = Robolectric.buildActivity(MainNewActivity.class).setup();
        return controller.get();
    }

    @Test
    public void fiveTabsSwitchPages() {
        MainNewActivity main = start();
        BottomNavigationViewEx bar = (BottomNavigationViewEx) main.findViewById(R.id.bottom_select_view);
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp_main);
        int[] items = {R.id.item_first_page, R.id.item_local, R.id.item_video, R.id.item_service, R.id.item_circle};
        // Walks from the last tab down to the first. Every selection then changes the page,
        // including index 0, which the pager already shows at start.
        for (int i = items.length - 1; i >= 0; i--) {
            bar.setSelectedItemId(items[i]);
            assertEquals(i, pages.getCurrentItem());
        }
    }

    @Test
    public void homeTabShowsServerChannelsAndFirstPageOfNews() {
        MainNewActivity main = start();
        final ViewPager channels = (ViewPager) main.findViewById(R.id.vp_first_page);
        idleUntil(() -> channels.getAdapter() != null && channels.getAdapter().getCount() > 0, 10000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < channels.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(channels.getAdapter().getPageTitle(i)));
        }
        assertTrue(titles.toString(), titles.contains("头条"));
        final ListView list = findList(channels);
        assertNotNull(list);
        // More than 20 because the adapter wraps header and footer views around the 20 news rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 20, 10000);
        // "typeid=1&" includes the separator, so a type id such as 10 cannot match.
        assertTrue(server.log().stream().anyMatch(l -> l.contains("newslist.php") && l.contains("typeid=1&") && l.contains("pageno=1")));
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(20, rows.getCount());
        View first = rows.getView(0, null, list);
        // Takes the first text longer than four characters as the headline, which skips short
        // labels; the store must hold a news row with that title.
        String title = String.valueOf(((TextView) findText(first)).getText());
        assertTrue(title, server.store.first("news", n -> title.equals(n.getString("title"))) != null);
    }

    /**
     * Depth-first, returning the first TextView whose text is longer than four characters, or
     * null.
     */
    private static View findText(View root) {
        if (root instanceof TextView && ((TextView) root).getText().length() > 4) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first, returning the first ListView, so it finds the list of the page the pager laid
     * out first.
     */
    private static ListView findList(View root) {
        if (root instanceof ListView) {
            return (ListView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void updateOnlyWhenServerOffersNewerVersionAndItsApkGoesToTheInstaller() {
        // The update check reads row 0 of the app table. The stored version must not trigger a
        // dialog, and a version of 511 must. The finally block restores the shared row for other
        // tests.
        JSONObject app = server.store.table("app").get(0);
        int version = app.getIntValue("version");
        ShadowDialog.reset();
        start();
        idleUntil(() -> server.log().stream().anyMatch(l -> l.contains("type=isupdate")), 10000);
        // Waits 500 ms of real time after the check request, so a dialog would have had time to
        // appear.
        idle(500);
        assertNull(ShadowDialog.getLatestDialog());
        app.put("version", 511);
        try {
            MainNewActivity main = start();
            idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // confirming downloads the apk and hands it to the installer through the app's FileProvider
            dialog.findViewById(R.id.btn_update_now).performClick();
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
            Intent install = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // A content scheme means the apk is served through a provider rather than as a file
            // URI.
            assertEquals("content", install.getData().getScheme());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            app.put("version", version);
        }
    }

    @Test
    public void backTwiceExits() {
        MainNewActivity main = start();
        main.onBackPressed();
        assertEquals(main.getString(R.string.string_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is empty so every other permission check passes, while checkExit throws.
        // That turns the exit into an exception that unwinds out of onBackPressed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("second back press should exit");
        } catch (SecurityException expected) {
            // The activity is already finishing when exit is reached.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(previous);
        }
    }

    private static void idle(long ms) {
        // Waits until ms of real time have passed while idleUntil keeps the looper running. Its
        // timeout is ms plus 5000, so the deadline check always ends the wait first.
        long end = System.nanoTime() + ms * 1_000_000L;
        idleUntil(() -> System.nanoTime() > end, ms + 5000);
    }
}
