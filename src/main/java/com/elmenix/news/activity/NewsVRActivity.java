package com.elmenix.news.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.google.vr.sdk.widgets.video.VrVideoView;

import java.io.IOException;

/**
 * Plays the VR video at the "mediaUrl" extra full screen. A tap pauses or resumes it; at the end
 * it starts again from the beginning.
 */
public class NewsVRActivity extends NewsBaseActivity {

    private VrVideoView videoView;
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VrVideoView(this);
        setContentView(videoView);
        videoView.setInfoButtonEnabled(false);
        videoView.setEventListener(new VrVideoEventListener() {
            @Override
            public void onLoadError(String errorMessage) {
                Toast.makeText(NewsVRActivity.this, "VR缓冲失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onClick() {
                if (isPaused) {
                    videoView.playVideo();
                } else {
                    videoView.pauseVideo();
                }
                isPaused = !isPaused;
            }

            @Override
            public void onCompletion() {
                videoView.seekTo(0);
            }
        });
        VrVideoView.Options options = new VrVideoView.Options();
        options.inputType = VrVideoView.Options.TYPE_MONO;
        options.inputFormat = VrVideoView.Options.FORMAT_DEFAULT;
        try {
            videoView.loadVideo(Uri.parse(getIntent().getStringExtra("mediaUrl")), options);
            videoView.playVideo();
        } catch (IOException e) {
            Toast.makeText(this, "播放VR失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resumeRendering();
    }

    @Override
    protected void onPause() {
        videoView.pauseRendering();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        videoView.shutdown();
        super.onDestroy();
    }
}
