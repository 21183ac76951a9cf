// Stand-in for Google VR's VrVideoView: there is no 360° video renderer here, so a load is reported to the
// listener as a load error on the main thread; a tap on the view is passed on as onClick.
package com.google.vr.sdk.widgets.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;

public class VrVideoView extends FrameLayout {
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int FORMAT_DEFAULT = 1;
        public int inputType = TYPE_MONO;
        public int inputFormat = FORMAT_DEFAULT;
    }

    private VrVideoEventListener listener;
    private long position;

    public VrVideoView(Context context) {
        this(context, null);
    }

    public VrVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public void setEventListener(VrVideoEventListener listener) {
        this.listener = listener;
    }

    public void loadVideo(final Uri uri, Options options) throws IOException {
        position = 0;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLoadError("no VR video renderer for " + uri);
            }
        });
    }

    public void playVideo() {
    }

    public void pauseVideo() {
    }

    public void pauseRendering() {
    }

    public void resumeRendering() {
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    /** Nothing is loaded, so the length is 0. */
    public long getDuration() {
        return 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void setVolume(float volume) {
    }

    public void setInfoButtonEnabled(boolean enabled) {
    }

    public void setTransitionViewEnabled(boolean enabled) {
    }

    public void shutdown() {
        listener = null;
    }
}
