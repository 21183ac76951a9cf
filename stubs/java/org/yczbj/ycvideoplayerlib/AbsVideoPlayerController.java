// Stand-in for YCVideoPlayer's AbsVideoPlayerController: the base of a controller view that a VideoPlayer
// lays over its surface; the player tells it the play state.
package org.yczbj.ycvideoplayerlib;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class AbsVideoPlayerController extends FrameLayout {
    protected VideoPlayer mVideoPlayer;

    public AbsVideoPlayerController(Context context) {
        super(context);
    }

    /** Called by VideoPlayer.setController. */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    /** VideoPlayer.STATE_IDLE or VideoPlayer.STATE_PLAYING. */
    protected void onPlayStateChanged(int playState) {
    }
}
