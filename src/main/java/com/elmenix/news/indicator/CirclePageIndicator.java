/*
 * Draws one dot per adapter page in a centred row, with centres four radii apart. Every dot gets a
 * stroked ring, and the dot at mCurrentPage is also filled. The view registers itself as the
 * pager's page-change listener, keeps mCurrentPage from onPageSelected, and forwards all three
 * callbacks to an optional listener. With no pager or no adapter the count is zero and nothing is
 * drawn.
 */
package com.elmenix.news.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. Page events are passed on to
 * the listener set with setOnPageChangeListener.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 3 dp in pixels and the stroke is a third of it.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mFillPaint.setColor(Color.WHITE);
        mStrokePaint.setColor(Color.LTGRAY);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(mRadius / 3);
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Removing first means calling this twice with the same pager registers only once.
        view.removeOnPageChangeListener(this);
        view.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        // A layout pass is requested because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentItem(int item) {
        // setViewPager must be called first, or mViewPager is null here.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each dot takes four radii of width. The height is the diameter plus the stroke plus 1
        // px. At density 2 the radius is 6, so 5 pages need 120 px of width and 15 px of height,
        // plus padding.
        int width = getPaddingLeft() + getPaddingRight() + (int) (getCount() * mRadius * 4);
        int height = getPaddingTop() + getPaddingBottom() + (int) (mRadius * 2 + mStrokePaint.getStrokeWidth()) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float spacing = mRadius * 4;
        // For example, width 200, 5 pages and spacing 24 give (200 − 120)/2 + 12 = 52, so the
        // centres fall at 52, 76 and on up to 148. The row is centred on the full width, with
        // padding ignored.
        float left = (getWidth() - count * spacing) / 2 + spacing / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + i * spacing;
            // The fill is drawn before the ring so the outline stays on top.
            if (i == mCurrentPage) {
                canvas.drawCircle(cx, cy, mRadius, mFillPaint);
            }
            canvas.drawCircle(cx, cy, mRadius, mStrokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The page is stored and redrawn before the caller's listener hears of it.
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
