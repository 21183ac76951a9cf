/*
 * Drives audio playback end to end under Robolectric. Two media URLs get fixed durations on the
 * shadowed MediaPlayer, then the tests tap the home header's play and history buttons and the
 * history list's detail player. They read back the service's playing state, the end-time label and
 * the latest toast. The first test hands a directly created AudioService to the shadowed
 * application, so the activity's bind reaches that instance. It plays and pauses the item through
 * the header, then opens the history and a detail player. The second test opens the history
 * fragment itself and steps the next button past the last row.
 */
package com.elmenix.news.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elmenix.news.R;
import com.elmenix.news.ReadingTestBase;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.service.AudioService;
import com.elmenix.news.views.PullToRefreshListView;
import com.fenlalix.activity.MainNewActivity;
import com.fenlalix.view.NewsHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Audio news (the header's AudioService, the presenter's history, the audio article player). */
public class ReadingAudioTest extends ReadingTestBase {

    /** The shadowed MediaPlayer plays what it is told the length of: a1 lasts 3:05, a3 lasts 4:10. */
    @Before
    public void describeTheAudio() {
        // 185000 is 3 min 5 s, the "3:05" and the duration that are asserted later, and 250000 is
        // 4 min 10 s, the "4:10". The shadow player has no duration for a data source unless it is
        // registered here, so this must run before any playback starts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/audio/a1.mp3"), new ShadowMediaPlayer.MediaInfo(185000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.example/audio/a3.mp3"), new ShadowMediaPlayer.MediaInfo(250000, 0));
    }

    /**
     * Depth-first search that checks the root before its children, in child order, and returns the
     * first match. A view that is not a ViewGroup ends the loop at once, and null comes back when
     * nothing matches.
     */
    private static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Fragment top(MainNewActivity main, int container) {
        return main.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Expects the history list to hold exactly three rows. It clicks a row with a view built by
     * the adapter, so the row need not be laid out on screen. Row index, position and id are all
     * passed as the same number.
     */
    private static View openFromHistory(MainNewActivity main, MusicHisFragment his, int row) {
        ListView list = ((PullToRefreshListView) his.getView().findViewById(R.id.musichis_listv)).getRefreshableView();
        idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The wait happens before getView is read, so the detail fragment's transaction has
        // committed and its view exists.
        idleUntil(() -> top(main, R.id.main_container) instanceof DetailMusicFragment, 5000);
        View detail = top(main, R.id.main_container).getView();
        // Returns only after the buffering-done toast, so the caller's play tap and end-time
        // checks act on a prepared player.
        idleUntil(() -> "缓冲完成！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        return detail;
    }

    @Test
    public void headerPlaysItsItemThenTheHistoryArticlePlayerTakesOver() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created directly, and its binder is registered for AudioService's
        // component. Any bindService the activity makes then receives this binder, which the
        // assertSame below confirms.
        AudioService service = Robolectric.buildService(AudioService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        View home = main.findViewById(R.id.vp_first_page);
        idleUntil(() -> find(home, NewsHeaderView.class) != null, 10000);
        NewsHeaderView header = find(home, NewsHeaderView.class);
        View play = header.findViewById(R.id.headerview_play);
        // the header's audio item comes as the 115 reply it parses (newslist.php type=onemedia)
        new BanDaoHttpUtils(main).getOneMediaNewsData(header);
        // The play button stays disabled until the reply has been parsed into the header, which is
        // why the wait is needed.
        idleUntil(play::isEnabled, 10000);

        play.performClick();
        idleUntil(() -> main.audioService != null && main.audioService.isPlaying(), 10000);
        assertSame(service, main.audioService);
        // 185000 matches the MediaInfo registered for a1.mp3, which shows that the header's item
        // is that file.
        assertEquals(185000, service.getDuration());
        Thread.sleep(550);
        // The second tap on the same button pauses and the third resumes, each tap coming at least
        // 550 ms of wall-clock time after the one before.
        play.performClick();
        assertFalse(service.isPlaying());
        Thread.sleep(550);
        play.performClick();
        assertTrue(service.isPlaying());

        Thread.sleep(550);
        // History opens in afl_fragment, not main_container. The detail player later replaces the
        // content of main_container.
        header.findViewById(R.id.headerview_history).performClick();
        idleUntil(() -> top(main, R.id.afl_fragment) instanceof MusicHisFragment, 5000);
        MusicHisFragment his = (MusicHisFragment) top(main, R.id.afl_fragment);
        assertEquals("主播小海", ((TextView) his.getView().findViewById(R.id.titlebar_title)).getText().toString());
        // Row 2 is the a3 entry, whose duration of 250000 ms yields the "4:10" end time.
        View detail = openFromHistory(main, his, 2);
        assertEquals("周末生活指南", ((TextView) detail.findViewById(R.id.detailmusic_title)).getText().toString());
        // Starting the article player leaves the header's service not playing, so only one player
        // sounds at a time.
        detail.findViewById(R.id.detailmusic_play).performClick();
        assertFalse(service.isPlaying());
        assertEquals("4:10", ((TextView) detail.findViewById(R.id.detailmusic_endtime)).getText().toString());
    }

    @Test
    public void articlePlayerMovesToTheNextAudioAndStopsAtTheEnd() {
        MainNewActivity main = Robolectric.buildActivity(MainNewActivity.class).setup().get();
        // Builds the history screen without the header, supplying "who" and "name" as arguments.
        // The name is the one test 1 finds in the title bar.
        MusicHisFragment his = new MusicHisFragment();
        Bundle args = new Bundle();
        args.putInt("who", 1);
        args.putString("name", "主播小海");
        his.setArguments(args);
        main.changeFragment(R.id.afl_fragment, his);
        idleUntil(() -> his.getView() != null, 5000);
        // Row 1 is the a1 entry, 185000 ms, shown as "3:05".
        View detail = openFromHistory(main, his, 1);
        TextView title = detail.findViewById(R.id.detailmusic_title);
        assertEquals("早安岛城：今日天气与出行", title.getText().toString());
        detail.findViewById(R.id.detailmusic_play).performClick();
        assertEquals("3:05", ((TextView) detail.findViewById(R.id.detailmusic_endtime)).getText().toString());

        // Next loads row 2 asynchronously, so the wait is on the title text. Play must be tapped
        // again before the new end time appears.
        detail.findViewById(R.id.detailmusic_next).performClick();
        idleUntil(() -> "周末生活指南".equals(title.getText().toString()), 10000);
        detail.findViewById(R.id.detailmusic_play).performClick();
        assertEquals("4:10", ((TextView) detail.findViewById(R.id.detailmusic_endtime)).getText().toString());
        // Row 2 is the last of the three, so next has nothing to move to and only shows the
        // no-more-audio toast.
        detail.findViewById(R.id.detailmusic_next).performClick();
        assertEquals("无更多音频", ShadowToast.getTextOfLatestToast());
    }
}
