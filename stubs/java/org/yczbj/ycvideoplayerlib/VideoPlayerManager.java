// Stand-in for YCVideoPlayer's VideoPlayerManager: remembers the one player that is playing.
package org.yczbj.ycvideoplayerlib;

public class VideoPlayerManager {
    private static VideoPlayerManager instance;
    private VideoPlayer current;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager instance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    void setCurrentVideoPlayer(VideoPlayer player) {
        if (current != null && current != player) {
            current.releasePlayer();
        }
        current = player;
    }

    void forget(VideoPlayer player) {
        if (current == player) {
            current = null;
        }
    }

    public void releaseVideoPlayer() {
        if (current != null) {
            current.releasePlayer();
            current = null;
        }
    }

    /** The stand-in player never goes full screen, so there is nothing for Back to leave. */
    public boolean onBackPressed() {
        return false;
    }
}
