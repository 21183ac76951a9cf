/*
 * Plays the video whose address comes from the "mediaUrl" intent extra in a full-screen
 * VideoPlayer with the action bar hidden. A custom controller is configured with a 45 dp start
 * button, the back and share buttons are hidden, and playback resumes from the last saved
 * position. On mobile data, playback waits for the user to confirm a Wi-Fi alert. Back presses and
 * onStop both go through the shared VideoPlayerManager instance.
 */
package com.elmenix.news.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenlalix.utils.JerryUtils;
import com.fenlalix.view.VideoPlayerController;
import com.elmenix.news.R;
import com.elmenix.news.manager.DialogManager;
import com.elmenix.news.sUtils.DeviceUtils;

import org.yczbj.ycvideoplayerlib.VideoPlayer;
import org.yczbj.ycvideoplayerlib.VideoPlayerManager;

public class NewsVideoPlayerActivity extends NewsBarActivity {
    String path;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_news_videoplayer);
        getSupportActionBar().hide();
        path = getIntent().getStringExtra("mediaUrl");
        final VideoPlayer jcVideoPlayerStandard = (VideoPlayer) findViewById(R.id.videoplayer);
        jcVideoPlayerStandard.setPlayerType(222);
        jcVideoPlayerStandard.setUp(path, null);
        jcVideoPlayerStandard.continueFromLastPosition(true);
        VideoPlayerController controller = new VideoPlayerController(this);
        controller.setTitle("");

        ImageView center_start = (ImageView) controller.findViewById(R.id.center_start);
        center_start.setImageResource(R.drawable.ic_first_sp);
        center_start.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams params = center_start.getLayoutParams();
        // dip2px converts 45 dp to pixels for the current screen density, so the button has the
        // same physical size on every device.
        params.height = JerryUtils.dip2px(this, 45);
        params.width = JerryUtils.dip2px(this, 45);
        center_start.setLayoutParams(params);

        controller.setHideTime(5000);//设置5秒后自动隐藏控制栏
        jcVideoPlayerStandard.setController(controller);
        jcVideoPlayerStandard.findViewById(R.id.back).setVisibility(View.GONE);
        jcVideoPlayerStandard.findViewById(R.id.share).setVisibility(View.GONE);
        // On a mobile connection, playback starts only after the user confirms; cancelling just
        // dismisses the dialog and leaves the video unstarted.
        if (DeviceUtils.isConnectInternet() && DeviceUtils.isMobile()) {
            DialogManager.showWifiAleart(this, new DialogManager.DialogOnClickListener() {
                @Override
                public void onConfirmClick(Dialog dlg) {
                    dlg.dismiss();
                    jcVideoPlayerStandard.start();
                }

                @Override
                public void onCancelClick(Dialog dlg) {
                    dlg.dismiss();
                }
            });
        } else {
            jcVideoPlayerStandard.start();
        }
    }

    @Override
    public void onBackPressed() {
        // The manager gets the back press first; the activity closes only when the manager does
        // not consume it.
        if (!VideoPlayerManager.instance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the player every time the activity stops, so playback does not continue once
        // the screen is no longer visible.
        VideoPlayerManager.instance().releaseVideoPlayer();
    }
}
