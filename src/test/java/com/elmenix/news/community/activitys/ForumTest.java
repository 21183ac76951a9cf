/*
 * Robolectric tests of the forum screens: post detail with replies and paging, floor replies and
 * likes, a section page with follow and unfollow, both user centres, the forum tab of the older
 * main screen, and how the forum follows the app's login. Helpers write users, posts and replies
 * straight into the server's store and log in by writing the userid preference. They read what a
 * list shows by binding every adapter row into a fresh holder and collecting its visible texts.
 * Assertions compare the screens with the store and with counts of matching lines in the server's
 * request log. Each tap first sleeps over half a second of real time, so tap-heavy tests run
 * slowly no matter how the looper is idled.
 */
package com.elmenix.news.community.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.elmenix.news.community.extend.TagAndTitleLayout;
import com.elmenix.news.community.fragments.CommentFragment;
import com.elmenix.news.community.fragments.CommunityFragment;
import com.elmenix.news.community.fragments.ContyHotFragment;
import com.elmenix.news.community.utils.PreferenceUtils;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.fragments.NewUsrLoginFragment;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.utils.UsrPreference;
import com.fenlalix.activity.LoginActivity;
import com.fenlalix.activity.MyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import space.sye.z.library.RefreshRecyclerView;

/** The forum's post detail and reply, section page and user centres, on the stand-in server. */
public class ForumTest extends AppTestBase {

    /** A member of our own, known to the stand-in. */
    static void member(String userid, String name) {
        // Inserts only when the store has no member with this userid, so repeated calls add one
        // row; mid takes the store's next users id.
        if (server.store.member(userid) == null) {
            server.store.insert("users", JSONObject.parseObject("{\"userid\":\"" + userid + "\",\"uname\":\"" + name
                    + "\",\"pwd\":\"pw\",\"face\":\"http://app.news.example/uploads/face/1.png\",\"mid\":"
                    + server.store.nextId("users", "mid") + "}"));
        }
    }

    /** Logs in as a member of our own ("" logs out). */
    public static void login(String userid, String name) {
        // An empty userid skips the store and writes "" to the preference, which is how the tests
        // log out.
        if (!userid.isEmpty()) {
            member(userid, name);
        }
        UsrPreference.setData(RuntimeEnvironment.getApplication(), UsrPreference.userid, userid);
    }

    /** A post of our own with n top-level replies, straight in the store. */
    static int seedPost(String userid, int bbs, String title, int replies) {
        // The post id comes from the store's next posts id, so seeded posts never collide with
        // ones already there.
        int id = server.store.nextId("posts");
        server.store.insert("posts", JSONObject.parseObject("{\"id\":" + id + ",\"bbs_id\":" + bbs + ",\"user_id\":\"" + userid
                + "\",\"nickname\":\"n\",\"cover\":\"/uploads/face/1.png\",\"title\":\"" + title + "\",\"info\":\"i\",\"content\":\"<p>c</p><p><img src=\\\"http://media.example/uploads/bbs/seed.jpg\\\"></p>\","
                + "\"images\":[],\"add_time\":" + (System.currentTimeMillis() / 1000) + ",\"is_top\":\"0\",\"is_elite\":\"0\",\"is_trace\":\"0\"}"));
        // Each reply is top-level (parent 0) with content "r0", "r1" and so on and add_time equal
        // to its index, so three replies give r0, r1 and r2 with times 0, 1 and 2.
        for (int i = 0; i < replies; i++) {
            server.store.insert("bbscomments", JSONObject.parseObject("{\"id\":" + server.store.nextId("bbscomments") + ",\"post_id\":" + id
                    + ",\"parent\":0,\"user_id\":\"" + userid + "\",\"nickname\":\"n\",\"cover\":\"\",\"content\":\"r" + i
                    + "\",\"add_time\":" + i + ",\"goods_count\":0,\"reply_user\":\"\"}"));
        }
        return id;
    }

    /** Every text shown under a view. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Visibility is checked on each TextView alone, not on its parents, and groups are walked
        // whatever their own visibility.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps a view; the app drops taps closer than 500 ms (real time) to the previous one. */
    public static void tap(View v) {
        try {
            // 550 ms is just over the 500 ms window, and it is wall-clock time rather than the
            // looper's clock, so idling cannot stand in for it.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            // Wrapping the interrupt as an AssertionError keeps tap free of a throws clause while
            // still failing the test.
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** The texts of every row the list's adapter holds (header rows left out), each row bound as the list binds it. */
    public static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            int type = adapter.getItemViewType(i);
            // View types at or below -100000 are treated as header rows and skipped; a post detail
            // with two headers and one reply "r0" yields only ["r0"].
            if (type > -100000) {
                // A new holder per row reads rows that are off screen too and leaves the list's
                // own children untouched.
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, type);
                adapter.bindViewHolder(holder, i);
                out.addAll(texts(holder.itemView));
            }
        }
        return out;
    }

    public static RecyclerView list(View root) {
        // rcv_list is a RefreshRecyclerView wrapper, and real() returns the inner RecyclerView
        // that holds the adapter.
        return ((RefreshRecyclerView) root.findViewById(R.id.rcv_list)).real();
    }

    /** idleUntil, telling what was seen and the last requests when it times out. */
    static void await(BooleanSupplier c, Supplier<Object> seen) {
        try {
            idleUntil(c, 10000);
        } catch (AssertionError e) {
            // On timeout the error carries the last seen value and the last ten log lines;
            // Math.max keeps subList valid when the log has fewer than ten.
            throw new AssertionError("seen " + seen.get() + "; last requests "
                    + server.log().subList(Math.max(0, server.log().size() - 10), server.log().size()), e);
        }
    }

    private static long requests(String part) {
        // Counts log lines containing the fragment; tests take a count before an action and
        // compare after, so earlier requests do not matter.
        return server.log().stream().filter(l -> l.contains(part)).count();
    }

    @Test
    public void postDetailShowsPostImagesRepliesAndStoresReply() {
        login("forum_reader", "读者");
        // Section 11 with one reply "r0" gives the list two headers plus one row.
        final int id = seedPost("forum_poster", 11, "海鲜馆哪家强", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", String.valueOf(id));
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        final RecyclerView list = list(a.findViewById(R.id.continer));
        // two headers (post, reply count) and the post's one reply
        idleUntil(() -> list.getAdapter().getItemCount() == 3 && rows(list).contains("r0"), 10000);
        assertEquals("海鲜馆哪家强", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        // The section name comes from the server's data for section 11; this test seeds only the
        // post.
        assertEquals("岛城杂谈", ((TextView) a.findViewById(R.id.tv_name_bbs)).getText().toString());
        WebView body = (WebView) a.findViewById(R.id.wv_detail);
        // The post body must reach the WebView with the seeded img tag unchanged.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<img src=\"http://media.example/uploads/bbs/seed.jpg\">"));
        final TextView count = (TextView) a.findViewById(R.id.tv_replay_count);
        String before = count.getText().toString();

        ((EditText) a.findViewById(R.id.ed_contect)).setText("同去 & 同乐");
        // The "&" lets the test check that the text comes back unchanged both in the list and in
        // the store's content field.
        tap(a.findViewById(R.id.iv_send));
        await(() -> rows(list).contains("同去 & 同乐"), () -> rows(list));
        assertNotNull(server.store.first("bbscomments", c -> "同去 & 同乐".equals(c.getString("content"))
                && "forum_reader".equals(c.getString("user_id")) && c.getIntValue("post_id") == id));
        // The label reads "回帖  N"; if it showed "回帖  1" before the send, it must now read "回帖  2".
        assertEquals("回帖  " + (Integer.parseInt(before.replace("回帖  ", "")) + 1), count.getText().toString());
        // The input box is emptied once the reply is stored and listed.
        assertEquals("", ((EditText) a.findViewById(R.id.ed_contect)).getText().toString());
    }

    @Test
    public void postDetailPagesRepliesOnScroll() {
        login("forum_pager", "翻页");
        // 23 replies span two pages: the first holds 20 plus the two headers, 22 items.
        int id = seedPost("forum_pager", 22, "翻页帖", 23);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", String.valueOf(id));
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        final RecyclerView list = list(a.findViewById(R.id.continer));
        await(() -> list.getAdapter().getItemCount() == 2 + 20, () -> list.getAdapter().getItemCount());
        // A further idle lets the first page settle before the scroll asks for more.
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling far down loads page 2 with the last 3 replies, 25 items, and the log must show
        // pageNo=2 for this post.
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 2 + 23, () -> list.getAdapter().getItemCount());
        assertTrue(server.log().stream().anyMatch(l -> l.contains("Comment/getList") && l.contains("id=" + id) && l.contains("pageNo=2")));
    }

    @Test
    public void replyToAReplyThenTheNextGoesToTheFloorOwner() {
        login("forum_floor", "楼层");
        int post = seedPost("forum_floor", 21, "楼中楼", 1);
        JSONObject top = server.store.first("bbscomments", c -> c.getIntValue("post_id") == post);
        int child = server.store.nextId("bbscomments");
        // A child reply with parent set to the top reply's id, so the floor holds one nested
        // reply.
        server.store.insert("bbscomments", JSONObject.parseObject("{\"id\":" + child + ",\"post_id\":" + post + ",\"parent\":" + top.getString("id")
                + ",\"user_id\":\"forum_floor\",\"nickname\":\"子楼\",\"cover\":\"\",\"content\":\"子回复\",\"add_time\":2,\"goods_count\":0,\"reply_user\":\"n\"}"));
        // The comment page is opened on the top reply (the floor), with the post id as a second
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", top.getString("id")).putExtra("postid", String.valueOf(post));
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        final RecyclerView list = list(a.findViewById(R.id.continer));
        await(() -> rows(list).toString().contains("子回复"), () -> rows(list));
        // Binds each row into a fresh holder and clicks the one showing "子回复", which picks that
        // reply as the target of the next send.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(i));
            list.getAdapter().bindViewHolder(row, i);
            if (texts(row.itemView).toString().contains("子回复")) {
                row.itemView.performClick();
            }
        }
        EditText box = (EditText) a.findViewById(R.id.ed_contect);
        box.setText("楼中回复");
        tap(a.findViewById(R.id.iv_send));
        await(() -> server.store.first("bbscomments", c -> "楼中回复".equals(c.getString("content"))) != null, () -> "");
        // The first send is stored with the chosen child as its parent.
        assertEquals(child, server.store.first("bbscomments", c -> "楼中回复".equals(c.getString("content"))).getIntValue("parent"));
        // the page has the answer once the box is emptied
        await(() -> box.getText().length() == 0, () -> box.getText());
        box.setText("回楼主");
        tap(a.findViewById(R.id.iv_send));
        await(() -> server.store.first("bbscomments", c -> "回楼主".equals(c.getString("content"))) != null, () -> "");
        // The second send, made with no row picked after the first, is stored under the floor's
        // top reply.
        assertEquals(top.getIntValue("id"), server.store.first("bbscomments", c -> "回楼主".equals(c.getString("content"))).getIntValue("parent"));
    }

    @Test
    public void aCommentIsLikedOnceAndItsPageSurvivesTurning() {
        login("forum_liker", "点赞");
        int post = seedPost("forum_liker", 21, "点赞帖", 1);
        final int id = server.store.first("bbscomments", c -> c.getIntValue("post_id") == post).getIntValue("id");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", String.valueOf(id)).putExtra("postid", String.valueOf(post));
        ActivityController<CommentActivity> page = Robolectric.buildActivity(CommentActivity.class, intent).setup();
        final RecyclerView list = list(page.get().findViewById(R.id.continer));
        // Waits until position 0 is the header type, which holds the like button and count.
        await(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemViewType(0) <= -100000, () -> list.getAdapter().getItemCount());
        // The like views are taken from a holder created for the header's type.
        View head = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0)).itemView;
        final TextView likes = (TextView) head.findViewById(R.id.tv_priv);
        tap(head.findViewById(R.id.iv_priv));
        await(() -> "1".equals(likes.getText().toString()), () -> likes.getText());
        // A second tap on the same comment must not add another like: after settle() the store
        // still holds goods_count 1.
        tap(head.findViewById(R.id.iv_priv));
        settle();
        assertEquals(1, server.store.first("bbscomments", c -> c.getIntValue("id") == id).getIntValue("goods_count"));
        // Recreating the activity, as a turn of the screen does, must leave CommentFragment in the
        // container.
        page.recreate();
        assertTrue(page.get().getSupportFragmentManager().findFragmentById(R.id.continer) instanceof CommentFragment);
    }

    @Test
    public void emptyReplyIsRefusedAndLoggedOutReplyAsksToLogIn() {
        login("forum_quiet", "安静");
        int id = seedPost("forum_poster", 21, "安静帖", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", String.valueOf(id));
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        final RecyclerView list = list(a.findViewById(R.id.continer));
        idleUntil(() -> list.getAdapter().getItemCount() == 3, 10000);
        // A baseline count of addComment requests, so later checks see only requests this test
        // caused.
        long sent = requests("Comment/addComment");
        EditText box = (EditText) a.findViewById(R.id.ed_contect);
        // A blank reply sends nothing and does not open the login screen.
        box.setText("   ");
        tap(a.findViewById(R.id.iv_send));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, requests("Comment/addComment"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Logged out, a non-blank reply opens LoginActivity instead of sending, and the list keeps
        // its three items.
        login("", "");
        box.setText("路过");
        tap(a.findViewById(R.id.iv_send));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(sent, requests("Comment/addComment"));
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void sectionPageShowsHeaderPostsAndFollowsThenUnfollows() {
        login("forum_fan", "粉丝");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContyDetailActivity.class).putExtra("id", "21").putExtra("title", "摄影天地");
        ContyDetailActivity a = Robolectric.buildActivity(ContyDetailActivity.class, intent).setup().get();
        final TextView fan = (TextView) a.findViewById(R.id.fanTxt);
        // "加入论坛" means the user has not joined section 21 yet.
        idleUntil(() -> "加入论坛".equals(fan.getText().toString()), 10000);
        assertEquals("摄影天地", ((TextView) a.findViewById(R.id.bbsName)).getText().toString());
        // The follower count shown before joining, for comparison with the store after leaving.
        String fans = ((TextView) a.findViewById(R.id.fanCountTxt)).getText().toString();
        // the three tabs: latest reply, latest posts, elite
        final RecyclerView replyTab = list(a.fragments.get(0).getView());
        final RecyclerView eliteTab = list(a.fragments.get(2).getView());
        // These titles come from the server's data for section 21; the elite tab must show the
        // first but not the second.
        await(() -> rows(replyTab).contains("晨曦中的栈桥（多图）") && rows(replyTab).contains("夜拍奥帆中心参数分享")
                && rows(eliteTab).contains("晨曦中的栈桥（多图）"), () -> rows(replyTab) + " / " + rows(eliteTab));
        assertFalse(rows(eliteTab).contains("夜拍奥帆中心参数分享"));

        // Joining writes a bbsfavors record for this user and section 21, and the label turns to
        // "已加入".
        tap(fan);
        idleUntil(() -> "已加入".equals(fan.getText().toString()), 10000);
        assertNotNull(server.store.first("bbsfavors", f -> "forum_fan".equals(f.getString("userId")) && f.getIntValue("bbs_id") == 21));

        // Leaving asks for confirmation first, and the dialog's "确定" button is found by its text
        // anywhere in the window's view tree.
        tap(fan);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        TextView ok = null;
        for (View v : allViews(confirm.getWindow().getDecorView())) {
            if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                ok = (TextView) v;
            }
        }
        ok.performClick();
        idleUntil(() -> "加入论坛".equals(fan.getText().toString()), 10000);
        assertNull(server.store.first("bbsfavors", f -> "forum_fan".equals(f.getString("userId")) && f.getIntValue("bbs_id") == 21));
        // After leaving, the store's follower count for section 21 equals the count shown before
        // joining, so joining and leaving net to zero.
        assertEquals(fans, String.valueOf(server.store.count("bbsfavors", f -> f.getIntValue("bbs_id") == 21)));
    }

    /**
     * Lists v and every descendant in depth-first order, hidden ones included.
     */
    public static List<View> allViews(View v) {
        List<View> out = new ArrayList<>();
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void myForumShowsMyPostsRepliesAndFollows() {
        login("forum_mine", "我自己");
        // One post in section 12 with no replies, so the post count reads 1.
        seedPost("forum_mine", 12, "我的第一帖", 0);
        // A reply by this user on post 3, for the replies tab.
        server.store.insert("bbscomments", JSONObject.parseObject("{\"id\":" + server.store.nextId("bbscomments")
                + ",\"post_id\":3,\"parent\":0,\"user_id\":\"forum_mine\",\"nickname\":\"我自己\",\"cover\":\"\",\"content\":\"装修学到了\",\"add_time\":1,\"goods_count\":0,\"reply_user\":\"\"}"));
        // One followed section, 22, so the follow count reads 1.
        server.store.insert("bbsfavors", JSONObject.parseObject("{\"userId\":\"forum_mine\",\"bbs_id\":22,\"time\":1}"));
        // "my forum" on the My page
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // The "my forum" entry on the My page starts UserCenterMineActivity, which the test then
        // builds from that same intent.
        tap(my.findViewById(R.id.al_my_forum));
        Intent mine = shadowOf(my).getNextStartedActivity();
        assertEquals(UserCenterMineActivity.class.getName(), mine.getComponent().getClassName());
        ActivityController<UserCenterMineActivity> centre = Robolectric.buildActivity(UserCenterMineActivity.class, mine).setup();
        UserCenterMineActivity a = centre.get();
        final TextView name = (TextView) a.findViewById(R.id.tv_name);
        idleUntil(() -> "我自己".equals(name.getText().toString()), 10000);
        // The labels put four spaces between the text and the count.
        assertEquals("已关注的论坛    1", ((TextView) a.findViewById(R.id.tv_already)).getText().toString());
        assertEquals("发表帖子    1", ((TextView) a.findViewById(R.id.tv_count_tips)).getText().toString());
        final View follows = a.findViewById(R.id.lv_follow);
        idleUntil(() -> texts(follows).contains("钓鱼交流"), 10000);
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewpager);
        // The first two fragments hold the posts and replies lists.
        final RecyclerView posts = list(a.getSupportFragmentManager().getFragments().get(0).getView());
        final RecyclerView replies = list(a.getSupportFragmentManager().getFragments().get(1).getView());
        await(() -> rows(posts).contains("我的第一帖") && rows(replies).contains("装修学到了"), () -> rows(posts) + " / " + rows(replies));
        assertEquals(2, pager.getAdapter().getCount());
        // turned, the screen is made again with its tabs
        centre.recreate();
        final RecyclerView again = list(centre.get().getSupportFragmentManager().getFragments().get(0).getView());
        await(() -> rows(again).contains("我的第一帖"), () -> rows(again));
        // Ends with an offline pull-down on the recreated posts list.
        pullDownOffline(centre.get().getSupportFragmentManager().getFragments().get(0).getView());
    }

    /** With the network gone, a pull-down's failed request still ends the refresh. */
    static void pullDownOffline(View root) {
        final RefreshRecyclerView refresh = (RefreshRecyclerView) root.findViewById(R.id.rcv_list);
        // System.setProperty changes the JVM-wide value, so every later request in the same
        // process sees it too.
        System.setProperty("http.proxyPort", "1");
        refresh.performRefresh();
        // The refresh must end even though its request fails.
        await(() -> !refresh.isRefreshing(), () -> "still refreshing");
    }

    @Test
    public void otherUsersCentreShowsTheirPostsAndFollows() {
        login("forum_visitor", "访客");
        // The other user must be in the store before their posts and follow are seeded.
        member("forum_other", "邻居");
        seedPost("forum_other", 21, "邻居的帖子", 0);
        seedPost("forum_other", 11, "邻居又一帖", 0);
        server.store.insert("bbsfavors", JSONObject.parseObject("{\"userId\":\"forum_other\",\"bbs_id\":12,\"time\":1}"));
        // The centre is opened with the other user's id in the "uid" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class).putExtra("uid", "forum_other");
        UserCenterActivity a = Robolectric.buildActivity(UserCenterActivity.class, intent).setup().get();
        final RecyclerView posts = list(a.findViewById(R.id.continer));
        await(() -> rows(posts).contains("邻居的帖子") && rows(posts).contains("邻居又一帖"), () -> rows(posts));
        // The header shows the user's name and the follow list the name of their followed section
        // 12.
        await(() -> texts(a.findViewById(R.id.continer)).contains("邻居") && texts(a.findViewById(R.id.lv_follow)).contains("房产家居"),
                () -> texts(a.findViewById(R.id.continer)));
        pullDownOffline(a.findViewById(R.id.continer));
    }

    /** The forum tab of the older main screen (its only host), opened as the app's account stands. */
    private static CommunityFragment openForumTab() {
        // Channels with ctype "main" and description "root" become TabModels saved as the tab
        // info, so MainActivity builds its tabs from them.
        ArrayList<TabModel> tabs = new ArrayList<>();
        for (JSONObject c : server.store.select("channels", c -> "main".equals(c.getString("ctype")) && "root".equals(c.getString("description")))) {
            tabs.add(c.toJavaObject(TabModel.class));
        }
        UsrPreference.saveTabInfo(RuntimeEnvironment.getApplication(), tabs);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping tv_qdren switches to the forum tab; after an idle, the CommunityFragment is
        // found among the activity's fragments.
        tap(m.findViewById(R.id.tv_qdren));
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            if (f instanceof CommunityFragment) {
                return (CommunityFragment) f;
            }
        }
        throw new AssertionError("no forum tab");
    }

    @Test
    public void aTappedHotPostTurnsGreyAndItsRowRecycledForAnotherDoesNot() {
        login("forum_grey", "已读");
        CommunityFragment forum = openForumTab();
        ContyHotFragment hot = null;
        // The last ContyHotFragment among the forum's child fragments is kept.
        for (Fragment f : forum.getChildFragmentManager().getFragments()) {
            hot = f instanceof ContyHotFragment ? (ContyHotFragment) f : hot;
        }
        final RecyclerView list = list(hot.getView());
        // More than one row must be on screen so that a post row is the last child.
        await(() -> list.getChildCount() > 1, () -> list.getChildCount());
        View post = list.getChildAt(list.getChildCount() - 1);
        RecyclerView.ViewHolder row = list.getChildViewHolder(post);
        // The row's position is taken before the tap, which opens PostDetailActivity.
        int position = row.getAdapterPosition();
        tap(post);
        assertEquals(PostDetailActivity.class.getName(), shadowOf(hot.getActivity()).getNextStartedActivity().getComponent().getClassName());
        int read = ContextCompat.getColor(hot.getActivity(), R.color.had_read);
        TagAndTitleLayout title = (TagAndTitleLayout) post.findViewById(R.id.tv_title);
        // Binding the same holder again at its position must show the had_read colour.
        list.getAdapter().bindViewHolder(row, position);
        assertEquals(read, title.title.getCurrentTextColor());
        int others = 0;
        // The same holder is then bound at every other position with the same view type, and none
        // may keep the read colour. The colour must therefore be set on each bind, not carried
        // over from the last one.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (i != position && list.getAdapter().getItemViewType(i) == row.getItemViewType()) {
                list.getAdapter().bindViewHolder(row, i);
                assertFalse(read == title.title.getCurrentTextColor());
                others++;
            }
        }
        // At least one other row must have been checked, or the loop proves nothing.
        assertTrue(others > 0);
    }

    @Test
    public void forumFollowsTheAppAccountAndItsEventsReachTheForumPages() {
        login("forum_sync", "同步");
        // The password preference lets the test check that the forum reads the app's password as
        // well as its userid.
        UsrPreference.setData(RuntimeEnvironment.getApplication(), UsrPreference.pwd, "pw");
        CommunityFragment forum = openForumTab();
        // The hot-posts request carrying userId=forum_sync shows the forum took the app's userid.
        await(() -> requests("Hot/getPost&pageNo=1&userId=forum_sync") > 0, () -> "");
        assertEquals("forum_sync", UserInfoUtils.getUserId(forum.getActivity()));
        assertEquals("pw", UserInfoUtils.getPassword(forum.getActivity()));
        // Id and password are read from the app's account, yet the forum still reports no user.
        assertFalse(UserInfoUtils.hasUser(forum.getActivity()));

        // a reply while logged out asks to log in and refreshes 我的关注 (MyFocusRefreshEvent)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("id", "5");
        PostDetailActivity a = Robolectric.buildActivity(PostDetailActivity.class, intent).setup().get();
        // Logs out only after the page is built, then takes a baseline of getFavorBbs requests
        // with an empty userId.
        login("", "");
        long focus = requests("getFavorBbs&userId=");
        ((EditText) a.findViewById(R.id.ed_contect)).setText("先登录");
        tap(a.findViewById(R.id.iv_send));
        // A reply sent while logged out must cause another such request.
        await(() -> requests("getFavorBbs&userId=") > focus, () -> "");

        // without a forum user, joining a forum under 发现 asks the main screen to log in (CLogInEvent)
        for (View v : allViews(forum.getView().findViewById(R.id.main_indicator))) {
            if (v instanceof TextView && "发现".equals(((TextView) v).getText().toString())) {
                tap(v);
            }
        }
        await(() -> forum.getView().findViewById(R.id.lv_child) != null && ((ListView) forum.getView().findViewById(R.id.lv_child)).getCount() > 0, () -> "");
        ListView forums = (ListView) forum.getView().findViewById(R.id.lv_child);
        // Clicks the join button on a row view built by the adapter for position 0.
        forums.getAdapter().getView(0, null, forums).findViewById(R.id.fan_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login request shows up as a NewUsrLoginFragment added to the activity; the last one
        // found is kept.
        NewUsrLoginFragment asked = null;
        for (Fragment f : forum.getActivity().getSupportFragmentManager().getFragments()) {
            asked = f instanceof NewUsrLoginFragment ? (NewUsrLoginFragment) f : asked;
        }
        assertNotNull(asked);

        // logging in there hands the account to the forum, which fetches its profile (https, api.newsapp.example)
        ((EditText) asked.getView().findViewById(R.id.usrlogin_acc)).setText("13800000001");
        ((EditText) asked.getView().findViewById(R.id.usrlogin_pwd)).setText("123456");
        tap(asked.getView().findViewById(R.id.usrlogin_login));
        // After login the forum has a user and must have fetched the profile with a POST.
        await(() -> UserInfoUtils.hasUser(forum.getActivity()), () -> "");
        assertTrue(requests("POST api.newsapp.example/?s=Api/User/getUser") > 0);
        // The stored post count preference must equal the store's count of posts by this user.
        assertEquals(String.valueOf(server.store.count("posts", p -> "13800000001".equals(p.getString("user_id")))),
                PreferenceUtils.getPrefString(forum.getActivity(), "u_post_count", ""));
    }
}
