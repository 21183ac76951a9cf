package com.elmenix.news.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A view T with pull-to-refresh: dragging down at the top of T reveals the header, and letting go
 * once it is fully shown calls onPullDownToRefresh. With pull-load enabled, dragging up at the end
 * of T calls onPullUpToRefresh. The caller ends each with onPullDownRefreshComplete /
 * onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger travels this many times the distance the header opens. */
    private static final float FRICTION = 2f;

    protected T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private boolean mScrollLoadEnabled;
    private boolean mHasMoreData = true;
    private final int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    /** The load-more footer: below the view, or inside the list when scroll-load is on. */
    protected LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public boolean hasMoreData() {
        return mHasMoreData;
    }

    /** With no more data the footer says so and load-more stops. */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        getFooterLoadingLayout().setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    public void onPullDownRefreshComplete() {
        mHeaderLayout.setVisibleHeight(0);
        mHeaderLayout.setState(ILoadingLayout.State.RESET);
    }

    public void onPullUpRefreshComplete() {
        mFooterLayout.setVisibleHeight(0);
        getFooterLoadingLayout().setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    /** Opens the header and refreshes as if pulled, after delayMillis. */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    private void startRefreshing() {
        if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
            return;
        }
        mHeaderLayout.setVisibleHeight(mHeaderLayout.getContentSize());
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Starts a load-more unless one is running or there is no more data. */
    protected void startLoading() {
        LoadingLayout footer = getFooterLoadingLayout();
        if (!mHasMoreData || footer.getState() == ILoadingLayout.State.REFRESHING) {
            return;
        }
        if (footer == mFooterLayout) {
            mFooterLayout.setVisibleHeight(mFooterLayout.getContentSize());
        }
        footer.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    /** Decides from a move whether a pull starts: down at the top refreshes, up at the end loads. */
    private void checkPull(MotionEvent ev) {
        float dy = ev.getY() - mLastY;
        if (Math.abs(dy) <= mTouchSlop || mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
            return;
        }
        if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
            mDragging = true;
            mLastY = ev.getY();
        } else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
            startLoading();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mDragging) {
            checkPull(ev);
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    checkPull(ev);
                    return true;
                }
                int height = Math.max(0, (int) (mHeaderLayout.getVisibleHeight() + (ev.getY() - mLastY) / FRICTION));
                mLastY = ev.getY();
                mHeaderLayout.setVisibleHeight(height);
                mHeaderLayout.onPull(height / (float) mHeaderLayout.getContentSize());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                        startRefreshing();
                    } else {
                        onPullDownRefreshComplete();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** The list is at its top: empty, or the first row fully shown. */
    protected static boolean isFirstItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /** The list is at its end: empty, or the last row fully shown. */
    protected static boolean isLastItemVisible(AbsListView view) {
        Adapter adapter = view.getAdapter();
        if (adapter == null || adapter.isEmpty() || view.getChildCount() == 0) {
            return true;
        }
        int last = adapter.getCount() - 1;
        return view.getLastVisiblePosition() >= last
                && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
