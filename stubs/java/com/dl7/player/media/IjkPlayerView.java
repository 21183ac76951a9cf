// Stand-in for dl7's IjkPlayerView: a black player area showing the title. No stream is decoded here, so the
// source, quality and lifecycle calls have nothing to act on.
package com.dl7.player.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class IjkPlayerView extends FrameLayout {
    private final TextView title;

    public IjkPlayerView(Context context) {
        this(context, null);
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public IjkPlayerView init() {
        return this;
    }

    public IjkPlayerView setTitle(String text) {
        title.setText(text);
        return this;
    }

    public IjkPlayerView setVideoPath(String path) {
        return this;
    }

    /** Sources per quality: smooth, medium, high, super, blu-ray. */
    public IjkPlayerView setVideoSource(String smooth, String medium, String high, String superHigh, String bd) {
        return this;
    }

    public IjkPlayerView setMediaQuality(int quality) {
        return this;
    }

    public void start() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    /** Volume keys are left to the system. */
    public boolean handleVolumeKey(int keyCode) {
        return false;
    }

    /** Never full screen, so Back is not used here. */
    public boolean onBackPressed() {
        return false;
    }
}
