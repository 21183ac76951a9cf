/*
 * Builds its whole overlay in code, adding the cover first so the later views are drawn above it.
 * mPlaying is set only in onPlayStateChanged and decides whether a tap on the overlay brings the
 * bars back. mHideBars is the single delayed hide task: every post is preceded by removeCallbacks,
 * so at most one hide is pending.
 */
package com.fenlalix.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmenix.news.R;

import org.yczbj.ycvideoplayerlib.AbsVideoPlayerController;
import org.yczbj.ycvideoplayerlib.VideoPlayer;

/**
 * The controls laid over a video player: cover picture, title, back and share buttons, the
 * centre start button and the duration. Tapping start plays; while playing the cover and start
 * button go, and the title and duration hide after the hide time (a tap shows them again).
 */
public class VideoPlayerController extends AbsVideoPlayerController implements View.OnClickListener {
    private final ImageView mImage;
    private final TextView mTitle;
    private final ImageView mCenterStart;
    private final TextView mLength;
    /**
     * Default 3000 ms; setHideTime affects later posts only, and a hide already pending keeps its
     * old delay.
     */
    private long mHideTime = 3000;
    /**
     * True only while the last reported state was STATE_PLAYING; any other state counts as
     * stopped.
     */
    private boolean mPlaying;
    /**
     * Hides only the title and the duration; the back and share buttons stay visible.
     */
    private final Runnable mHideBars = new Runnable() {
        @Override
        public void run() {
            mTitle.setVisibility(GONE);
            mLength.setVisibility(GONE);
        }
    };

    public VideoPlayerController(Context context) {
        super(context);
        // 8 dp in pixels, the base unit for every padding here; at density 3 it is 24 px, which
        // gives the title 120 px at its left and right.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitle.setSingleLine();
        mTitle.setPadding(pad * 5, pad, pad * 5, pad);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView back = new ImageView(context);
        // Back and share get ids but no click listener in this class.
        back.setId(R.id.back);
        back.setImageResource(android.R.drawable.ic_menu_revert);
        back.setPadding(pad, pad, pad, pad);
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        ImageView share = new ImageView(context);
        share.setId(R.id.share);
        share.setImageResource(android.R.drawable.ic_menu_share);
        share.setPadding(pad, pad, pad, pad);
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        mCenterStart = new ImageView(context);
        mCenterStart.setId(R.id.center_start);
        mCenterStart.setImageResource(android.R.drawable.ic_media_play);
        addView(mCenterStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mLength = new TextView(context);
        mLength.setId(R.id.length);
        mLength.setTextColor(Color.WHITE);
        mLength.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLength.setPadding(pad, pad, pad, pad);
        addView(mLength, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        // The start button has its own listener, so a tap on it is consumed there and does not
        // reach the overlay's listener; onClick tells the two apart by the view it is given.
        mCenterStart.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** How long (ms) the title and duration stay shown while playing. */
    public void setHideTime(long hideTime) {
        mHideTime = hideTime;
    }

    /** Picks the buffering animation; the player reports no buffering state, so none is shown. */
    public void setLoadingType(int type) {
    }

    /** The cover picture shown until playing starts. */
    public ImageView imageView() {
        return mImage;
    }

    @Override
    public void onClick(View v) {
        if (v == mCenterStart) {
            // Nothing happens if no player has been set.
            if (mVideoPlayer != null) {
                mVideoPlayer.start();
            }
        } else if (mPlaying) {
            mTitle.setVisibility(VISIBLE);
            mLength.setVisibility(VISIBLE);
            removeCallbacks(mHideBars);
            postDelayed(mHideBars, mHideTime);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Every state change shows the bars again and drops any pending hide; only the playing
        // state re-arms it, so a paused or finished video keeps the bars up.
        mPlaying = playState == VideoPlayer.STATE_PLAYING;
        mImage.setVisibility(mPlaying ? GONE : VISIBLE);
        mCenterStart.setVisibility(mPlaying ? GONE : VISIBLE);
        mTitle.setVisibility(VISIBLE);
        mLength.setVisibility(VISIBLE);
        removeCallbacks(mHideBars);
        if (mPlaying) {
            postDelayed(mHideBars, mHideTime);
        }
    }
}
