/*
 * Drives the self-media hub and the subscription and search screen under Robolectric, and checks
 * them against the test server's in-memory store through started intents, dialog text and store
 * rows. The static helpers find views by their exact displayed text (text, row) and read the
 * newest dialog (dialogText). next pops the launch the shadow application recorded, so each call
 * uses up one intent and the calls must follow the order in which screens were started. login
 * makes sure a user row exists and writes its credentials into UsrPreference, so screens created
 * or resumed after it see a logged-in user.
 */
package com.fenlalix.activity;

import static com.elmenix.news.activity.OldMainScreenTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.utils.UsrPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Self-media: the 半岛号 list with subscribe / unsubscribe, my subscriptions and the account search. */
public class FeedsMediaTest extends AppTestBase {

    /**
     * Pops rather than peeks, so a second call returns the following launch, or null once none is
     * left.
     */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the argument. The root is
     * checked before its children, and children are checked in child order; the result is null if
     * nothing matches. Only full equality counts, so a row showing a longer name that merely
     * contains the text is not found.
     */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row that shows this name, scrolled into view. */
    static View row(RecyclerView list, String name) {
        // Scrolls to each adapter position in turn and idles the main looper so the RecyclerView
        // binds a holder there. A position that still has no bound holder is skipped. Callers call
        // row again after every change because scrolling recycles holders, and an old itemView may
        // by then show another item.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && text(holder.itemView, name) != null) {
                return holder.itemView;
            }
        }
        return null;
    }

    /**
     * Reads the content view of the newest dialog. It throws if no dialog has been shown since
     * ShadowDialog.reset, which is why the waits check getLatestDialog for null first.
     */
    static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void mediaListSubscribesAfterLoginAndUnsubscribes() {
        // setup runs the activity through create, start, resume and visible, so the hub starts
        // loading its list straight away.
        ActivityController<BanDaoHaoActivity> controller = Robolectric.buildActivity(BanDaoHaoActivity.class).setup();
        BanDaoHaoActivity hub = controller.get();
        RecyclerView list = hub.findViewById(R.id.mRecyclerViewEdit);
        // Fixture rows are picked by index, so the test depends on the order of the seeded tables.
        JSONObject media = server.store.table("medias").get(2);
        String name = media.getString("medianame");
        JSONObject circle = server.store.table("circles").get(1);
        // Both the account row and the circle row must be bound before anything is tapped; the
        // lambda looks them up again on every poll.
        waitFor(() -> row(list, name) != null && row(list, circle.getString("title")) != null);

        // Tapping the circle title opens CommonActivity with the circle fragment and the circle
        // id; tapping the account row opens its public home, keyed by mid.
        tap(text(row(list, circle.getString("title")), circle.getString("title")));
        Intent circlePage = next();
        assertEquals(CommonActivity.class.getName(), circlePage.getComponent().getClassName());
        assertEquals("MediaCircleFragment", circlePage.getStringExtra("fragment"));
        assertEquals(circle.getString("id"), circlePage.getStringExtra("id"));
        tap(row(list, name));
        Intent home = next();
        assertEquals("MediaPublicHomeFragment", home.getStringExtra("fragment"));
        assertEquals(media.getString("mid"), home.getStringExtra("mid"));

        // Not logged in: subscribing asks for a login first.
        ShadowDialog.reset();
        // reset cleared the earlier dialog, so dialogText can only read the prompt this tap
        // raises.
        tap(row(list, name).findViewById(R.id.iv_order));
        assertEquals("请先登录！", dialogText());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        // Confirming the prompt launches LoginActivity. login then writes the credentials
        // directly, and pause/resume lets the hub reload with the logged-in state.
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        JSONObject user = login("13900000731");
        controller.pause().resume();
        settle();
        waitFor(() -> row(list, name) != null);

        tap(row(list, name).findViewById(R.id.iv_order));
        // Subscribing is asynchronous, so the test polls for the success dialog and then expects a
        // subs row that links this userid to the account's mid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().equals("订阅成功！"));
        assertNotNull(server.store.first("subs", s -> user.getString("userid").equals(s.getString("userid"))
                && media.getIntValue("mid") == s.getIntValue("media")));
        ShadowDialog.getLatestDialog().dismiss();
        // Advancing the looper by a second after dismissing lets delayed work from the dialog run
        // before the row is looked up again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        waitFor(() -> row(list, name) != null);
        ShadowDialog.reset();
        // A second tap on the same button unsubscribes. Afterwards no subs row may remain for this
        // user, which only holds because this user had exactly one.
        tap(row(list, name).findViewById(R.id.iv_order));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && dialogText().equals("取消订阅成功！"));
        assertNull(server.store.first("subs", s -> user.getString("userid").equals(s.getString("userid"))));

        // The search box opens the account search.
        tap(hub.findViewById(R.id.all_search));
        Intent search = next();
        assertEquals(MediaOrderAndSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("搜索", search.getStringExtra("source"));
    }

    /**
     * Reuses the store row for this phone if there is one. Otherwise it inserts a user with the
     * next free mid and a password made from the phone; for example 13900000731 gets
     * "pw13900000731". It returns the store's row.
     */
    static JSONObject login(String phone) {
        JSONObject user = server.store.member(phone);
        if (user == null) {
            user = new JSONObject();
            user.put("mid", server.store.nextId("users", "mid"));
            user.put("userid", phone);
            user.put("pwd", "pw" + phone);
            user.put("uname", "半岛号读者");
            server.store.insert("users", user);
        }
        Context app = RuntimeEnvironment.getApplication();
        UsrPreference.setData(app, UsrPreference.userid, phone);
        UsrPreference.setData(app, UsrPreference.pwd, user.getString("pwd"));
        UsrPreference.setData(app, UsrPreference.mid, user.getString("mid"));
        return user;
    }

    @Test
    public void searchFindsAccountsAndMySubscriptionsListOnlyMine() {
        JSONObject user = login("13900000732");
        JSONObject media = server.store.table("medias").get(3);
        // The subscription is written straight into the store, so the screen only has to read it
        // back.
        server.store.insert("subs", new JSONObject().fluentPut("userid", user.getString("userid"))
                .fluentPut("media", media.getIntValue("mid")).fluentPut("time", 1714521600L).fluentPut("readtime", 0));

        // The "source" extra picks the screen's mode; this value opens the list of the logged-in
        // user's subscriptions.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), MediaOrderAndSearchActivity.class).putExtra("source", "订阅动态");
        RecyclerView subscribed = Robolectric.buildActivity(MediaOrderAndSearchActivity.class, mine).setup().get().findViewById(R.id.xRecyclerView);
        waitFor(() -> row(subscribed, media.getString("medianame")) != null);
        // One subscription plus one extra adapter item. A larger count would mean subscriptions of
        // other users had leaked in.
        assertEquals(1 + 1, subscribed.getAdapter().getItemCount());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaOrderAndSearchActivity.class).putExtra("source", "搜索");
        ActivityController<MediaOrderAndSearchActivity> screen = Robolectric.buildActivity(MediaOrderAndSearchActivity.class, intent).setup();
        MediaOrderAndSearchActivity search = screen.get();
        RecyclerView found = search.findViewById(R.id.xRecyclerView);
        int all = server.store.table("medias").size();
        // Before any query, search mode lists every account in the medias table, again with one
        // extra adapter item.
        waitFor(() -> found.getAdapter().getItemCount() == all + 1);
        EditText box = search.findViewById(R.id.et_search);
        box.setText("吃货");
        // Calling onEditorAction with IME_ACTION_SEARCH stands in for pressing the keyboard's
        // search key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> found.getAdapter().getItemCount() == 1 + 1);
        View hit = row(found, "岛城吃货");
        assertNotNull(hit);
        tap(hit);
        Intent home = next();
        assertEquals(CommonActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("MediaPublicHomeFragment", home.getStringExtra("fragment"));
        assertEquals(server.store.first("medias", m -> "岛城吃货".equals(m.getString("medianame"))).getString("mid"),
                home.getStringExtra("mid"));
        box.setText("没有这个号");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match must hide the list and show the no-data view instead.
        waitFor(() -> search.findViewById(R.id.tv_noData).getVisibility() == View.VISIBLE);
        assertTrue(found.getVisibility() == View.GONE);
        // Counts the receivers registered on the application before teardown. Destroying the
        // screen must remove exactly one, the one this screen registered.
        int listening = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        screen.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }

    @Test
    public void searchPagedThenResumedShowsEachAccountOnce() {
        List<JSONObject> seeded = new ArrayList<>();
        // Seeds 21 matching accounts with mids 9950 to 9970, one more than the 20 that make up the
        // first page. For example i=0 gives mid 9950 and the name prefix followed by 0. The
        // finally block removes them so later tests see the fixture unchanged.
        for (int i = 0; i < 21; i++) {
            seeded.add(server.store.insert("medias", JSONObject.parseObject("{\"mid\":" + (9950 + i) + ",\"medianame\":\"翻页号" + i
                    + "\",\"face\":\"\",\"description\":\"\",\"circle\":299,\"rank\":120,\"subcats\":[]}")));
        }
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaOrderAndSearchActivity.class).putExtra("source", "搜索");
            ActivityController<MediaOrderAndSearchActivity> screen = Robolectric.buildActivity(MediaOrderAndSearchActivity.class, intent).setup();
            RecyclerView found = screen.get().findViewById(R.id.xRecyclerView);
            EditText box = screen.get().findViewById(R.id.et_search);
            box.setText("翻页号");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            settle();
            waitFor(() -> found.getAdapter().getItemCount() == 20 + 1);
            // The first page holds 20 matches plus the extra item, and onLoadMore fetches the
            // 21st.
            screen.get().onLoadMore();
            waitFor(() -> found.getAdapter().getItemCount() == 21 + 1);
            screen.pause().resume();
            // After pause/resume the count falls back to 20 plus 1. The screen reloads page one
            // and replaces the list rather than adding to it, so no account is shown twice.
            waitFor(() -> found.getAdapter().getItemCount() == 20 + 1);
        } finally {
            // seeded::contains matches by JSON equality against the rows insert returned.
            server.store.delete("medias", seeded::contains);
        }
    }
}
