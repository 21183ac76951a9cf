/*
 * Robolectric tests that start MainNewActivity, tap a bottom-bar item to open the service tab or
 * the circle tab, and wait until that tab's lists show data from server.store. Each test then taps
 * banners, grid cells or rows and checks the Intent that was started, comparing its target and
 * extras with rows read from the same store. The expected counts are computed from the store, so
 * the tests follow whatever data it holds. row and grid give null for rows that are not laid out
 * yet, so most checks poll with waitFor before reading a view. Grid taps go through pause first,
 * so that consecutive taps are spaced apart.
 */
package com.fenlalix.fragment;

import static com.elmenix.news.activity.OldMainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.activitys.PostDetailActivity;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.activity.CommonWebViewActivity;
import com.fenlalix.activity.DetailHDGaiLouActivity;
import com.fenlalix.activity.DetailVoteActivity;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.activity.MakePostActivity;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** The service tab and the circle tab, reached through the main screen's bottom bar. */
public class MediaTabsTest extends AppTestBase {

    /** Waits out the app's 500 ms double-tap guard (ClickUtils reads the real clock). */
    static void pause() {
        // 550 ms leaves a 50 ms margin over the 500 ms guard, so the next tap is not dropped as a
        // repeat.
        try {
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of letting it tap before the guard has
            // passed.
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric removes the Intent it returns from its queue and gives null when no activity was
     * started, so each call checks the next launch in order.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static MainNewActivity tab(int item) {
        // setup() takes the activity through create, start, resume and visible, so the bottom-bar
        // views exist before the tap.
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        tap(main.findViewById(item));
        return main;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(MainNewActivity main, Class<T> type) {
        // Returns the first fragment in the manager that is an instance of type, and fails the
        // test if none is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView keeps holders only for positions that are laid out, so this gives null for
        // rows that are off screen or not yet bound.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static GridView grid(RecyclerView list, int position) {
        View row = row(list, position);
        // A row that lacks gv_serve_nav gives null rather than failing here.
        return row == null ? null : (GridView) row.findViewById(R.id.gv_serve_nav);
    }

    static void tapItem(GridView grid, int position) {
        pause();
        // The cell view is inflated fresh from the adapter rather than taken from the screen, and
        // its position is also passed as the item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    @Test
    public void serviceTabShowsCategoriesAndOpensServices() {
        MainNewActivity main = tab(R.id.item_service);
        // The service tab is page 3 of the main pager.
        assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        View page = fragment(main, ServiceNewFragment.class).getView();
        RecyclerView rec = page.findViewById(R.id.rec_service);
        // The grid in row 1 should hold exactly the services flagged top, so a matching adapter
        // count shows that loading has finished.
        int tops = server.store.select("services", s -> s.getBooleanValue("top")).size();
        waitFor(() -> grid(rec, 1) != null && grid(rec, 1).getAdapter().getCount() == tops);

        tap(row(rec, 0).findViewById(R.id.iv_top));
        Intent banner = next();
        assertEquals(CommonWebViewActivity.class.getName(), banner.getComponent().getClassName());
        // The banner in row 0 opens the in-app web view with the url of the first servicebanners
        // row.
        assertEquals(server.store.table("servicebanners").get(0).getString("url"), banner.getStringExtra("url"));

        GridView top = grid(rec, 1);
        tapItem(top, 0);
        Intent service = next();
        assertEquals(CommonWebViewActivity.class.getName(), service.getComponent().getClassName());
        JSONObject first = server.store.first("services", s -> s.getBooleanValue("top"));
        assertEquals(first.getString("url"), service.getStringExtra("url"));

        // Tapping all_affairs scrolls the list so that row 5 moves into the upper half; with an
        // 800 px list, its top must be above 400 px.
        tap(row(rec, 2).findViewById(R.id.all_affairs));
        waitFor(() -> grid(rec, 5) != null && row(rec, 5).getTop() < rec.getHeight() / 2);
        // Once the list has scrolled that far, the pinned tab strip all_tab_top is shown with its
        // affairs marker.
        assertEquals(View.VISIBLE, page.findViewById(R.id.all_tab_top).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.all_tab_top).findViewById(R.id.tv_line_affairs).getVisibility());
        GridView affairs = grid(rec, 5);
        assertEquals("政务办事", ((TextView) row(rec, 5).findViewById(R.id.tv_serve_nav_title)).getText().toString());
        // The affairs grid should hold every service in that category. Unlike the top services,
        // its first item starts an ACTION_VIEW intent on the url instead of CommonWebViewActivity.
        List<JSONObject> affairItems = server.store.select("services", s -> "政务办事".equals(s.getString("category")));
        assertEquals(affairItems.size(), affairs.getAdapter().getCount());
        tapItem(affairs, 0);
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(affairItems.get(0).getString("url"), browser.getDataString());
    }

    static int activities() {
        // The first page is expected to hold at most 20 rows: 7 matching news give 7, and 30 give
        // 20.
        return Math.min(20, server.store.count("news", n -> n.getIntValue("channel") == 106 || n.getIntValue("channel") == 17));
    }

    @Test
    public void circleTabListsActivitiesAndOpensThem() {
        MainNewActivity main = tab(R.id.item_circle);
        // The circle tab is page 4 of the main pager.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        View page = fragment(main, BanDaoCircleFragment.class).getView();
        XRecyclerView list = page.findViewById(R.id.xRecyclerView);
        int count = activities();
        // The adapter count is one more than the data rows, and row 0 must be laid out before
        // searching starts.
        waitFor(() -> list.getAdapter().getItemCount() == count + 1 && row(list, 0) != null);

        JSONObject vote = server.store.first("news", n -> n.getIntValue("channel") == 17);
        // The vote item and the floor item open different screens, and those screens take the news
        // id under different extra keys.
        JSONObject floors = server.store.first("news", n -> n.getIntValue("channel") == 106 && "2".equals(n.getString("typeid2")));
        assertTrue(openActivity(list, count, vote.getString("title"), DetailVoteActivity.class, "id", vote.getString("id")));
        assertTrue(openActivity(list, count, floors.getString("title"), DetailHDGaiLouActivity.class, "articalId", floors.getString("id")));
    }

    /** Scrolls the activity list to the row with this title, taps it and checks the screen it opens. */
    private static boolean openActivity(XRecyclerView list, int count, String title, Class<?> screen, String key, String id) {
        // Only laid-out rows can be read, so the loop scrolls to each of the first count positions
        // in turn and waits for that row. It gives false if no row's title matches.
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            // The lambda needs a final copy of the changing loop index.
            final int p = i;
            waitFor(() -> row(list, p) != null);
            View item = row(list, i);
            if (title.contentEquals(((TextView) item.findViewById(R.id.tv_title)).getText())) {
                tap(item);
                Intent intent = next();
                assertEquals(screen.getName(), intent.getComponent().getClassName());
                assertEquals(id, intent.getStringExtra(key));
                return true;
            }
        }
        return false;
    }

    @Test
    public void activityListPagesOnAndAnEmptyPageKeepsTheList() {
        int before = server.store.count("news", n -> n.getIntValue("channel") == 106 || n.getIntValue("channel") == 17);
        // Pads the store with older channel-106 items until 22 match. With 5 at the start, 17 are
        // added; with 22 or more, none are.
        for (int i = before; i < 22; i++) {
            JSONObject old = new JSONObject();
            old.put("id", server.store.nextId("news"));
            old.put("title", "往期活动" + i);
            old.put("channel", 106);
            old.put("typeid2", "1");
            old.put("senddate", 1000 + i);
            server.store.insert("news", old);
        }
        int total = Math.max(before, 22);
        MainNewActivity main = tab(R.id.item_circle);
        XRecyclerView list = fragment(main, BanDaoCircleFragment.class).getView().findViewById(R.id.xRecyclerView);
        // The first page shows 20 items plus the extra adapter item, 21 in all.
        waitFor(() -> list.getAdapter().getItemCount() == 21);

        list.scrollToPosition(15);
        waitFor(() -> true);
        // Scrolling 5000 px past position 15 reaches the end of the list, which makes it ask for
        // the next page.
        list.scrollBy(0, 5000);
        // After page 2, the list holds min(total, 40) data rows plus one: 22 in total gives 23,
        // and 55 gives 41.
        waitFor(() -> list.getAdapter().getItemCount() == Math.min(total, 40) + 1);
        assertTrue(server.log().stream().anyMatch(l -> l.contains("quan.php") && l.contains("pageno=2")));
        // With more than 40 items, page 3 is not empty, so the empty-page case cannot be reached
        // here.
        if (total > 40) {
            return;
        }
        list.scrollToPosition(total - 5);
        waitFor(() -> true);
        list.scrollBy(0, 5000);
        // The page-3 request is awaited in the server log, because it adds no rows that could be
        // watched for.
        waitFor(() -> server.log().stream().anyMatch(l -> l.contains("quan.php") && l.contains("pageno=3")));
        // Idling the main looper for a second lets the empty response be handled before the count
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // An empty page must leave all earlier rows in place: total rows plus the extra item.
        assertEquals(total + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void platformPageShowsBannerAndPostsAndOpensThem() {
        MainNewActivity main = tab(R.id.item_circle);
        View page = fragment(main, BanDaoCircleFragment.class).getView();
        tap(page.findViewById(R.id.all_platform));
        ViewPager pager = page.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        View platform = pager.getChildAt(0);
        XRecyclerView posts = platform.findViewById(R.id.xRecyclerView);
        // Up to 20 posts on the first page. The adapter adds two items to these, and the first
        // post is at position 1.
        int count = Math.min(20, server.store.table("posts").size());
        ViewPager banner = platform.findViewById(R.id.headerview_viewflow);
        // The banner pager must also have pages and a child view, because its first child is
        // tapped next.
        waitFor(() -> posts.getAdapter().getItemCount() == count + 2 && row(posts, 1) != null
                && banner.getAdapter().getCount() > 0 && banner.getChildCount() > 0);

        tap(banner.getChildAt(0));
        Intent fromBanner = next();
        assertEquals(PostDetailActivity.class.getName(), fromBanner.getComponent().getClassName());
        // The banner must open a post that the store flags as a banner.
        assertTrue(server.store.byId("posts", fromBanner.getStringExtra("id")).getBooleanValue("banner"));

        View first = row(posts, 1);
        tap(first);
        Intent post = next();
        assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
        JSONObject shown = server.store.byId("posts", post.getStringExtra("id"));
        // Ties the tapped row to the post it opened by comparing titles.
        assertEquals(shown.getString("title"), ((TextView) first.findViewById(R.id.tv_title)).getText().toString());

        tap(first.findViewById(R.id.tv_writer));
        Intent section = next();
        assertEquals(ContyDetailActivity.class.getName(), section.getComponent().getClassName());
        // The writer label opens the post's section with its bbs_id, not the post id.
        assertEquals(shown.getString("bbs_id"), section.getStringExtra("id"));

        tap(platform.findViewById(R.id.iv_post));
        // While no userid is stored, the post button leads to the login screen instead.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // Storing a userid preference is enough for the post button to open the editor.
        UsrPreference.setData(main, UsrPreference.userid, "13800000001");
        tap(platform.findViewById(R.id.iv_post));
        assertEquals(MakePostActivity.class.getName(), next().getComponent().getClassName());
    }
}
