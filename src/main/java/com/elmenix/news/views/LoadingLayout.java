/*
 * Builds its own views in code: a bottom-aligned row of a small spinner and two gray labels, fixed
 * at 60 dp tall. setState drives the spinner and the hint text. onPull turns a pull ratio into
 * PULL_TO_REFRESH or RELEASE_TO_REFRESH, but leaves REFRESHING alone. The owning view reveals the
 * layout by changing its height through setVisibleHeight, which needs layout params, so the layout
 * must be added to a parent before that call.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header (pull down to refresh) or footer (load more) of a pull-to-refresh view: a hint, the
 * last update time and a spinner while loading. The header is shown by setting how much of it is
 * visible; its content stays aligned to the bottom.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final boolean mHeader;
    private final int mContentSize;
    private final TextView mHintView;
    private final TextView mTimeView;
    private final ProgressBar mProgressBar;
    /**
     * Starts as NONE, but the constructor immediately switches to RESET, so callers first see
     * RESET.
     */
    private State mState = State.NONE;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        mHeader = header;
        // 60 dp in pixels, for example 165 at density 2.75. The cast truncates rather than rounds.
        mContentSize = (int) (60 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        content.addView(mProgressBar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER);
        // Left padding of a quarter of the content height keeps the text apart from the spinner.
        texts.setPadding(mContentSize / 4, 0, 0, 0);
        mHintView = new TextView(context);
        mHintView.setTextColor(Color.GRAY);
        mHintView.setTextSize(14);
        mTimeView = new TextView(context);
        mTimeView.setTextColor(Color.GRAY);
        mTimeView.setTextSize(12);
        // The time label stays hidden until a header receives a non-empty label.
        mTimeView.setVisibility(GONE);
        texts.addView(mHintView);
        texts.addView(mTimeView);
        content.addView(texts);
        // The content has a fixed height and bottom gravity. When this frame is shorter, the top
        // of the content is clipped, and the bottom edge is what shows first as the header is
        // pulled.
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContentSize, Gravity.BOTTOM));
        setState(State.RESET);
    }

    /** Shows "最后更新：label" under the hint (header only). */
    public void setLastUpdatedLabel(CharSequence label) {
        // Visibility and text are set separately. A footer or an empty label still gets text but
        // stays hidden, and a null label would be written as "null".
        mTimeView.setVisibility(mHeader && !TextUtils.isEmpty(label) ? VISIBLE : GONE);
        mTimeView.setText("最后更新：" + label);
    }

    @Override
    public int getContentSize() {
        return mContentSize;
    }

    /** How far the header is pulled, as a share of its full height. */
    @Override
    public void onPull(float scaleOfLayout) {
        // During REFRESHING further pulls are ignored, so dragging while loading does not change
        // the hint. A ratio of 1 or more, for example 70 px pulled of 60 px = 1.17, means release
        // to refresh.
        if (mState != State.REFRESHING) {
            setState(scaleOfLayout >= 1f ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        mState = state;
        // The spinner shows only in REFRESHING; every other state hides it.
        mProgressBar.setVisibility(state == State.REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case RELEASE_TO_REFRESH:
                mHintView.setText("松开后刷新");
                break;
            case REFRESHING:
                mHintView.setText("正在加载...");
                break;
            case NO_MORE_DATA:
                mHintView.setText("没有更多数据了");
                break;
            // Any other state, including RESET and PULL_TO_REFRESH, shows the default hint for a
            // header or a footer.
            default:
                mHintView.setText(mHeader ? "下拉可以刷新" : "上拉加载更多");
                break;
        }
    }

    int getVisibleHeight() {
        // Returns 0 while there are no layout params, that is, before the view is added to a
        // parent.
        return getLayoutParams() == null ? 0 : getLayoutParams().height;
    }

    void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Throws NullPointerException if called before layout params exist. setLayoutParams is
        // what triggers the relayout to the new height.
        params.height = height;
        setLayoutParams(params);
    }
}
