/*
 * Drives the video and VR detail screens under Robolectric, using intents that carry news ids 28
 * and 29. Each test waits for the loaded title, clicks play and confirms the dialog that the click
 * opens. The video test checks that playback hides the start button and the cover. It also checks
 * that tapping a related row brings the cover back and swaps the title. The VR tests check the
 * toast shown when the VR screen cannot buffer, and the intent that the older VR screen hands to
 * the VR player.
 */
package com.fenlalix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elmenix.news.ReadingTestBase;
import com.elmenix.news.R;
import com.elmenix.news.activity.NewsVRActivity;
import com.elmenix.news.activity.VRDetailActivity;
import com.elmenix.news.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Video and VR items. */
public class ReadingVideoTest extends ReadingTestBase {

    @Test
    public void videoItemShowsDetailPlaysAndSwitchesToARelatedVideo() throws InterruptedException {
        // The id extra is a string here. DetailVideoActivity and DetailVRActivity resolve from
        // this same package, since they are not imported.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVideoActivity.class).putExtra("id", "28");
        DetailVideoActivity a = Robolectric.buildActivity(DetailVideoActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        // The title only appears once the detail for id 28 has loaded, so the test waits for it
        // instead of asserting at once.
        idleUntil(() -> "视频：航拍城市新地标".equals(title.getText().toString()), 10000);
        RecyclerView related = a.findViewById(R.id.xRecyclerView_like);
        // At least two related items must be loaded before row 0 is bound by hand below.
        idleUntil(() -> related.getAdapter().getItemCount() > 1, 10000);
        a.findViewById(R.id.iv_play).performClick();
        // Play first shows a confirmation dialog; the player starts only after confirm is clicked.
        Dialog wifi = ShadowDialog.getLatestDialog();
        wifi.findViewById(R.id.confirm).performClick();
        View start = a.findViewById(R.id.jcv_video).findViewById(R.id.center_start);
        assertEquals(View.GONE, start.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_cover).getVisibility());

        RecyclerView.Adapter adapter = related.getAdapter();
        // Builds and binds a fresh holder for row 0 outside layout, so its text can be read and
        // its click fired without scrolling.
        RecyclerView.ViewHolder first = adapter.createViewHolder(related, adapter.getItemViewType(0));
        adapter.bindViewHolder(first, 0);
        String next = ((TextView) first.itemView.findViewById(R.id.tv_content)).getText().toString();
        // Waits out the app's click guard after the play tap, as FeedsTest.tap does; a sooner
        // click would be ignored.
        Thread.sleep(550);
        first.itemView.performClick();
        // The cover returns at once on switching, before the new detail replaces the title with
        // the tapped row's text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_cover).getVisibility());
        idleUntil(() -> next.equals(title.getText().toString()), 10000);
    }

    @Test
    public void vrItemShowsDetailAndReportsThatNoRendererPlaysIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailVRActivity.class).putExtra("id", "29");
        DetailVRActivity a = Robolectric.buildActivity(DetailVRActivity.class, intent).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        // The play button must also be enabled, so that the click below opens the dialog.
        idleUntil(() -> "VR：360度看老城区".equals(title.getText().toString()) && a.findViewById(R.id.iv_play).isEnabled(), 10000);
        a.findViewById(R.id.iv_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.video_view).getVisibility());
        idleUntil(() -> "VR缓冲失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void oldVrDetailOpensTheVrPlayerWithTheFilmUrl() {
        // Builds the intent for the older screen from the int id 29, the same item as the previous
        // test.
        VRDetailActivity a = Robolectric.buildActivity(VRDetailActivity.class,
                IntentUtils.toVRDetailActivity(RuntimeEnvironment.getApplication(), 29)).setup().get();
        TextView title = a.findViewById(R.id.tv_title);
        idleUntil(() -> "VR：360度看老城区".equals(title.getText().toString()), 10000);
        assertEquals("主演:示例影像", ((TextView) a.findViewById(R.id.tv_actor)).getText().toString());
        a.findViewById(R.id.iv_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Pops the intent that the confirm click started; the film's URL travels in the mediaUrl
        // extra.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsVRActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://media.example/vr/oldtown.mp4", next.getStringExtra("mediaUrl"));
    }
}
