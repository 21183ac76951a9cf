/*
 * Publishes a forum topic through MakePostActivity, whose body is a RecyclerView of text and image
 * blocks. chooseForum and pickImages take the intent the post screen started, build that screen
 * with Robolectric, act on it, and pass its result back with receiveResult. blocks reads the body
 * back as strings, and dragUp sends a long press followed by moves, so reordering goes through the
 * list's real touch handling. The first test checks the stored post, its upload and the section's
 * post list. The second checks that validation stops every addPost request.
 */
package com.fenlalix.activity;

import static com.elmenix.news.community.activitys.ForumTest.allViews;
import static com.elmenix.news.community.activitys.ForumTest.list;
import static com.elmenix.news.community.activitys.ForumTest.login;
import static com.elmenix.news.community.activitys.ForumTest.rows;
import static com.elmenix.news.community.activitys.ForumTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.community.activitys.ContyDetailActivity;
import com.elmenix.news.community.activitys.ContySelectActivity;
import com.elmenix.news.community.activitys.NewImageSelectorActivity;
import com.elmenix.news.community.activitys.UserCenterMineActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Publish a topic with images (MakePostActivity hosting ContyReleaseFragment), choosing its forum. */
@Config(qualifiers = "w360dp-h1600dp")
public class ForumPublishTest extends AppTestBase {

    private static RecyclerView body(Activity a) {
        return (RecyclerView) a.findViewById(R.id.my_recycler_view);
    }

    /** Chooses a forum on the select screen the fragment opened; hands its answer back. */
    private static void chooseForum(MakePostActivity a, String title) {
        // The forum button opens ContySelectActivity; once a forum is chosen, the button's label
        // must show that forum's title.
        tap(a.findViewById(R.id.button4));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ContySelectActivity.class.getName(), started.getComponent().getClassName());
        ContySelectActivity select = Robolectric.buildActivity(ContySelectActivity.class, started).setup().get();
        // Waits up to 10 s for the forum list to fill from the server.
        idleUntil(() -> select.findViewById(R.id.lv_child) != null && ((ListView) select.findViewById(R.id.lv_child)).getCount() > 0, 10000);
        ListView forums = (ListView) select.findViewById(R.id.lv_child);
        // Rows come from the adapter rather than from visible children, so forums off screen are
        // matched too. Clicking the match should finish the select screen with its result.
        for (int i = 0; i < forums.getCount(); i++) {
            View row = forums.getAdapter().getView(i, null, forums);
            if (title.equals(((TextView) row.findViewById(R.id.conty_name)).getText().toString())) {
                forums.performItemClick(row, i, i);
            }
        }
        assertTrue(select.isFinishing());
        // The select screen's result code and intent reach the post screen as its activity result.
        shadowOf(a).receiveResult(started, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(title, ((Button) a.findViewById(R.id.button4)).getText().toString());
    }

    /** Picks the given image files in the image selector the fragment opened; hands its answer back. */
    private static void pickImages(MakePostActivity a, final List<String> files) {
        tap(a.findViewById(R.id.iv_selphoto));
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(NewImageSelectorActivity.class.getName(), started.getComponent().getClassName());
        // the device's gallery holds just these files
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(columns);
                for (String f : files) {
                    c.addRow(new Object[]{f});
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String where, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String where, String[] args) {
                return 0;
            }
        });
        NewImageSelectorActivity picker = Robolectric.buildActivity(NewImageSelectorActivity.class, started).setup().get();
        // Clicks grid positions 0 to n-1, which selects every supplied file in cursor order.
        GridView grid = findGrid(picker.getWindow().getDecorView());
        for (int i = 0; i < files.size(); i++) {
            grid.performItemClick(null, i, i);
        }
        // The confirm control is found by the prefix of its label, which also shows the selection
        // count. Clicking it should finish the picker with the chosen paths.
        for (View v : allViews(picker.getWindow().getDecorView())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("完成(")) {
                v.performClick();
            }
        }
        shadowOf(a).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Returns the first GridView in traversal order, or null if there is none.
     */
    private static GridView findGrid(View v) {
        for (View x : allViews(v)) {
            if (x instanceof GridView) {
                return (GridView) x;
            }
        }
        return null;
    }

    private static List<String> imageFiles(int n) throws Exception {
        List<String> out = new ArrayList<>();
        // Copies the server's placeholder image n times into a new temporary directory and returns
        // the absolute paths; for example n=2 gives photo0.png and photo1.png.
        File dir = Files.createTempDirectory("pick").toFile();
        for (int i = 0; i < n; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Files.copy(new File(NewsServer.HOME, "placeholder.png").toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            out.add(f.getAbsolutePath());
        }
        return out;
    }

    /** Row types top to bottom ("text:..." or "image"). */
    private static List<String> blocks(RecyclerView list) {
        // Only laid-out children are read, so a block scrolled out of view would be missing; the
        // tall screen qualifier on the class leaves room for every block these tests build. A row
        // whose text field is hidden counts as an image.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            EditText text = (EditText) row.findViewById(R.id.text);
            out.add(text.getVisibility() == View.VISIBLE ? "text:" + text.getText() : "image");
        }
        return out;
    }

    private static void touch(View target, int action, float y, long down) {
        // Builds a single-pointer event at x=20 that carries the gesture's down time, dispatches
        // it and recycles it.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 20, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Long-presses a row and drags it up by dy pixels, as a finger would. */
    private static void dragUp(RecyclerView list, View row, int dy) {
        // Starts at the row's vertical centre and holds for 700 ms of looper time, so the press
        // counts as a long press before any move. It then makes 20 equal steps upward, each
        // followed by 20 ms; for example dy=220 moves 11 px per step. It ends with an up event at
        // y-dy and 500 ms for the drop to settle.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        for (int step = 1; step <= 20; step++) {
            touch(list, MotionEvent.ACTION_MOVE, y - dy * step / 20f, down);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(list, MotionEvent.ACTION_UP, y - dy, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void publishTopicWithImagesReorderedAndOneRemovedShowsInItsSection() throws Exception {
        login("forum_author", "作者");
        MakePostActivity a = Robolectric.buildActivity(MakePostActivity.class).setup().get();
        final RecyclerView list = body(a);
        // A new post starts with a single empty text block.
        idleUntil(() -> list.getChildCount() == 1, 5000);
        chooseForum(a, "房产家居");
        ((EditText) a.findViewById(R.id.ed_title)).setText("阳台改造全记录");
        EditText first = (EditText) list.getChildAt(0).findViewById(R.id.text);
        first.requestFocus();
        first.setText("改造前");
        // The cursor sits at the end of the first text, so the picked images are inserted after
        // it.
        first.setSelection(first.length());

        pickImages(a, imageFiles(2));
        // the images go after the focused text: text, image, text, image, text
        idleUntil(() -> list.getChildCount() == 5, 10000);
        assertEquals(Arrays.asList("text:改造前", "image", "text:", "image", "text:"), blocks(list));
        // Child 2 is the empty text block between the two images.
        EditText middle = (EditText) list.getChildAt(2).findViewById(R.id.text);
        middle.requestFocus();
        middle.setText("改造后");

        // drag the middle text above the first image
        dragUp(list, list.getChildAt(2), list.getChildAt(1).getHeight() + 20);
        assertEquals(Arrays.asList("text:改造前", "text:改造后", "image", "image", "text:"), blocks(list));

        // remove the second image with its photo menu
        View secondImage = list.getChildAt(3);
        // After the drag, child 3 is the second image. The toggler opens its menu and remove
        // deletes the block.
        secondImage.findViewById(R.id.iv_toggler).performClick();
        secondImage.findViewById(R.id.iv_remove).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Arrays.asList("text:改造前", "text:改造后", "image", "text:"), blocks(list));

        tap(a.findViewById(R.id.tv_post));
        // Posting uploads the remaining image and sends the topic; the wait allows up to 15 s for
        // the success toast.
        idleUntil(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()), 15000);
        JSONObject post = server.store.first("posts", p -> "阳台改造全记录".equals(p.getString("title")));
        assertNotNull(post);
        // The stored post must carry the chosen forum's bbs_id. The same id opens that forum's
        // section later in the test.
        assertEquals(12, post.getIntValue("bbs_id"));
        assertEquals("forum_author", post.getString("user_id"));
        assertEquals(1, post.getJSONArray("images").size());
        String html = post.getString("content");
        // The HTML must keep both texts in their dragged order and place the single remaining
        // image after them.
        assertTrue(html, html.indexOf("改造前") < html.indexOf("改造后") && html.indexOf("改造后") < html.indexOf("<img"));
        // The URL prefix is stripped to get the key under which the upload store saved the file.
        assertNotNull(server.store.uploads.get(post.getJSONArray("images").getString(0).replace("http://media.example", "")));
        assertEquals(UserCenterMineActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // it shows in its section's latest posts
        Intent section = new Intent(RuntimeEnvironment.getApplication(), ContyDetailActivity.class).putExtra("id", "12");
        ContyDetailActivity forum = Robolectric.buildActivity(ContyDetailActivity.class, section).setup().get();
        // fragments.get(1) is the section's latest-posts page, which must list the new title.
        final RecyclerView latest = list(forum.fragments.get(1).getView());
        idleUntil(() -> rows(latest).contains("阳台改造全记录"), 10000);
    }

    @Test
    public void publishChecksTitleForumAndText() {
        login("forum_hasty", "急性子");
        MakePostActivity a = Robolectric.buildActivity(MakePostActivity.class).setup().get();
        final RecyclerView list = body(a);
        idleUntil(() -> list.getChildCount() == 1, 5000);
        // Counts addPost requests before the taps, so the test can later show that none were sent.
        long sent = server.log().stream().filter(l -> l.contains("Post/addPost")).count();

        // Each failed tap shows a toast for the first missing field, checked in this order: title,
        // forum, body.
        tap(a.findViewById(R.id.tv_post));
        assertEquals("请输入文章标题", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.ed_title)).setText("只有标题");
        tap(a.findViewById(R.id.tv_post));
        assertEquals("请选择要发布到的论坛", ShadowToast.getTextOfLatestToast());
        chooseForum(a, "岛城杂谈");
        tap(a.findViewById(R.id.tv_post));
        assertEquals("请输入正文内容", ShadowToast.getTextOfLatestToast());
        // Idling lets any queued request go out before the two counts are compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.log().stream().filter(l -> l.contains("Post/addPost")).count());
    }
}
