// Stand-in for YCVideoPlayer's VideoPlayer: a FrameLayout holding the app's controller; no video is decoded
// here, it only keeps the source and the play state and tells the controller and VideoPlayerManager.
package org.yczbj.ycvideoplayerlib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.Map;

public class VideoPlayer extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;

    private String url;
    private AbsVideoPlayerController controller;
    private int playState = STATE_IDLE;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    /** 111 (ijk) or 222 (Android MediaPlayer) in the real player; both are the same here. */
    public void setPlayerType(int playerType) {
    }

    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
    }

    /** Nothing is decoded, so there is no last position to resume from. */
    public void continueFromLastPosition(boolean continueFromLastPosition) {
    }

    public void setController(AbsVideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        controller.onPlayStateChanged(playState);
    }

    /** Becomes the current player (releasing any other) and reports itself playing. */
    public void start() {
        if (url == null || playState == STATE_PLAYING) {
            return;
        }
        VideoPlayerManager.instance().setCurrentVideoPlayer(this);
        setState(STATE_PLAYING);
    }

    public void releasePlayer() {
        VideoPlayerManager.instance().forget(this);
        setState(STATE_IDLE);
    }

    private void setState(int state) {
        playState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }
}
