/*
 * Tests the "我的" tab's pages on the older main screen: sending a story, listing and editing my
 * stories, and the profile form. openMine opens the main screen, taps the mine tab and checks that
 * MyFragment is on top, so every test starts from that page. Tests seed drafts for the logged-in
 * member, fill forms, submit, wait for the success toast and then check the drafts or users rows
 * in the server store.
 */
package com.elmenix.news.fragments;

import static com.elmenix.news.activity.OldMainScreenTest.login;
import static com.elmenix.news.activity.OldMainScreenTest.open;
import static com.elmenix.news.activity.OldMainScreenTest.tap;
import static com.elmenix.news.activity.OldMainScreenTest.texts;
import static com.elmenix.news.activity.OldMainScreenTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.elmenix.news.AppTestBase;
import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;
import com.fenlalix.activity.DetailNewsActivity;

import newsserver.Json;
import newsserver.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The "我的" tab's own pages in the older main screen: sending a story, my stories, my profile. */
public class OldScreenMyTest extends AppTestBase {

    static MainActivity openMine() {
        MainActivity a = open();
        tap(a.findViewById(R.id.tv_mine));
        // Fails at once if the mine tab does not show MyFragment.
        assertTrue(top(a) instanceof MyFragment);
        return a;
    }

    @Test
    public void aNewStoryIsSentWithItsColumn() {
        String phone = "13900039021";
        JSONObject me = login(phone);
        MainActivity a = openMine();
        tap(top(a).getView().findViewById(R.id.my_createnews));
        assertTrue(top(a) instanceof MyPublishNewsFragment);
        View form = top(a).getView();
        final Spinner columns = (Spinner) form.findViewById(R.id.Spinner01);
        // More than one entry is needed so position 1 can be picked as the story's column.
        waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() > 1);
        columns.setSelection(1);
        ((EditText) form.findViewById(R.id.mynews_title)).setText("楼下新开了一家书店");
        ((EditText) form.findViewById(R.id.mynews_tagname)).setText("文化");
        ((EditText) form.findViewById(R.id.mynews_cont)).setText("书店里有不少老青岛的书。");
        tap(form.findViewById(R.id.mynews_submit));
        // The toast marks a successful submit; the stored draft is then matched by the member's
        // mid.
        waitFor(() -> "提交内容成功！".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject sent = server.store.first("drafts", d -> me.getIntValue("mid") == d.getIntValue("mid"));
        assertEquals("楼下新开了一家书店", sent.getString("title"));
        assertEquals("文化", sent.getString("tags"));
        // The stored body is only required to contain the text, not to equal it.
        assertTrue(sent.getString("body").contains("书店里有不少老青岛的书。"));
        // After a submit the screen returns to MyFragment.
        waitFor(() -> top(a) instanceof MyFragment);
    }

    @Test
    public void myStoriesListEditsADraftAndOpensAPublishedStorysArticle() {
        String phone = "13900039022";
        JSONObject me = login(phone);
        int mid = me.getIntValue("mid");
        // Seeds two drafts once per member: an unpublished one (status 0) whose body holds a text
        // entry and a picture entry, and a published one (status 1) linked to article 9 and
        // stamped 60 earlier.
        if (server.store.first("drafts", d -> d.getIntValue("mid") == mid) == null) {
            server.store.insert("drafts", Json.obj("id", server.store.nextId("drafts"), "mid", mid, "cid", 3, "title", "海边的清晨", "tags", "风景",
                    "status", 0, "type", 0, "articleid", 0, "time", Store.now(), "body",
                    "[{\"type\":\"content\",\"url\":\"\",\"text\":\"清晨的海边很安静。\"},{\"type\":\"img\",\"url\":\"http://images.example/uploads/allimg/sea.jpg\",\"text\":\"日出\"}]"));
            server.store.insert("drafts", Json.obj("id", server.store.nextId("drafts"), "mid", mid, "cid", 1, "title", "社区里的义诊", "tags", "健康",
                    "status", 1, "type", 0, "articleid", 9, "time", Store.now() - 60, "body", "[]"));
        }
        MainActivity a = openMine();
        tap(top(a).getView().findViewById(R.id.my_news));
        assertTrue(top(a) instanceof MyNewsListFragment);
        final ListView stories = (ListView) top(a).getView().findViewById(R.id.news_list);
        // The test expects the published story at position 1 and the draft at position 0.
        waitFor(() -> stories.getAdapter() != null && stories.getAdapter().getCount() == 2);

        // a published story opens its article
        View published = stories.getAdapter().getView(1, null, stories);
        assertTrue(texts(published).contains("社区里的义诊"));
        // On a published row, tapping news_delete starts DetailNewsActivity for article "9".
        tap(published.findViewById(R.id.news_delete));
        Intent article = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailNewsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("9", article.getStringExtra("articalId"));

        // a draft opens in the editor with its text and picture, and is saved with a new title
        View draft = stories.getAdapter().getView(0, null, stories);
        assertTrue(texts(draft).contains("海边的清晨"));
        tap(draft.findViewById(R.id.news_edit));
        assertTrue(top(a) instanceof MyPublishNewsEditFragment);
        final View editor = top(a).getView();
        final EditText title = (EditText) editor.findViewById(R.id.mynews_title);
        waitFor(() -> "海边的清晨".equals(title.getText().toString()));
        assertEquals("清晨的海边很安静。", ((EditText) editor.findViewById(R.id.mynews_cont)).getText().toString());
        // The draft's picture entry must show up in the editor, checked by its file name.
        assertTrue(texts(editor.findViewById(R.id.allnewsitem)).contains("sea.jpg"));
        title.setText("海边的清晨（改）");
        tap(editor.findViewById(R.id.mynews_submit));
        waitFor(() -> "提交内容成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one draft of this member must carry the new title and still hold the picture.
        assertEquals(1, server.store.count("drafts", d -> d.getIntValue("mid") == mid && "海边的清晨（改）".equals(d.getString("title"))
                && d.getString("body").contains("sea.jpg")));
    }

    @Test
    public void deletingMyLastStoryEmptiesTheList() {
        JSONObject me = login("13900039025");
        server.store.insert("drafts", Json.obj("id", server.store.nextId("drafts"), "mid", me.getIntValue("mid"), "cid", 3, "title", "雨后的栈桥",
                "tags", "风景", "status", 0, "type", 0, "articleid", 0, "time", Store.now(), "body", "[]"));
        MainActivity a = openMine();
        tap(top(a).getView().findViewById(R.id.my_news));
        final ListView stories = (ListView) top(a).getView().findViewById(R.id.news_list);
        waitFor(() -> stories.getAdapter() != null && stories.getAdapter().getCount() == 1);
        // titlebar_right is tapped first, then the row's iv, which deletes the story.
        tap(top(a).getView().findViewById(R.id.titlebar_right));
        tap(stories.getAdapter().getView(0, null, stories).findViewById(R.id.iv));
        waitFor(() -> "稿件已删除！".equals(ShadowToast.getTextOfLatestToast()));
        // Deleting the only story leaves the adapter with no rows.
        waitFor(() -> stories.getAdapter().getCount() == 0);
    }

    @Test
    public void profileShowsMyDetailsAndSavesANewNickname() {
        String phone = "13900039023";
        JSONObject me = login(phone);
        MainActivity a = openMine();
        tap(top(a).getView().findViewById(R.id.my_face));
        assertTrue(top(a) instanceof UsrInfoFragment);
        View profile = top(a).getView();
        final EditText nick = (EditText) profile.findViewById(R.id.usrinfo_nick);
        waitFor(() -> me.getString("uname").equals(nick.getText().toString()));
        assertEquals("山东青岛", ((EditText) profile.findViewById(R.id.usrinfo_area)).getText().toString());
        nick.setText("老屏新名");
        tap(profile.findViewById(R.id.usrinfo_btn));
        waitFor(() -> "信息修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The new nickname must reach the stored member, not only the form.
        assertEquals("老屏新名", server.store.member(phone).getString("uname"));
    }

    @Test
    public void profileSavedAgainKeepsAWomansSex() {
        String phone = "13900039024";
        JSONObject me = login(phone);
        // Sets sex on the member object that login returned, before the profile opens.
        me.put("sex", "女");
        MainActivity a = openMine();
        // Saves twice; each time the woman radio button must be checked when the form loads, and
        // sex must still be stored as "女" after the save.
        for (String name : new String[]{"她的新名", "她又改名"}) {
            tap(top(a).getView().findViewById(R.id.my_face));
            View profile = top(a).getView();
            waitFor(() -> ((RadioButton) profile.findViewById(R.id.usrinfo_sexgirl)).isChecked()
                    && me.getString("uname").equals(((EditText) profile.findViewById(R.id.usrinfo_nick)).getText().toString()));
            ((EditText) profile.findViewById(R.id.usrinfo_nick)).setText(name);
            tap(profile.findViewById(R.id.usrinfo_btn));
            waitFor(() -> name.equals(server.store.member(phone).getString("uname")));
            assertEquals("女", server.store.member(phone).getString("sex"));
            // Back returns to MyFragment, so the next pass taps my_face again.
            tap(profile.findViewById(R.id.titlebar_back));
        }
    }
}
