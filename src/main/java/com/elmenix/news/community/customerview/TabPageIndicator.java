/*
 * Shows a strip of tabs, one for each page of a pager. The tabs are equal-width TextViews in a
 * horizontal row inside a scroll view. setViewPager registers this view as the pager's listener
 * and builds the tabs. From then on each page selection updates mSelectedIndex, recolours the
 * tabs, scrolls the chosen tab toward the centre and moves the underline drawn in dispatchDraw.
 * setCurrentItem and notifyDataSetChanged read mViewPager without a null check, so setViewPager
 * must come first. Tabs are rebuilt only in notifyDataSetChanged, so a change in the adapter needs
 * that call.
 */
package com.elmenix.news.community.customerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标签栏：每页一个标签（标题取自 getPageTitle，适配器实现 IconPagerAdapter 时带图标），
 * 当前页标签高亮并画下划线；点击标签切换页面。页面事件转发给 setOnPageChangeListener 设置的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    /**
     * Used for both the selected tab's text and the underline paint.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#d81e06");

    private final LinearLayout mTabLayout;
    private final Paint mLinePaint = new Paint();
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Index of the highlighted tab; when there are no tabs, getChildAt returns null for it and
     * nothing is drawn.
     */
    private int mSelectedIndex;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width, so the weighted tabs split it evenly.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLinePaint.setColor(COLOR_SELECTED);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Setting the same pager again returns early, so the listener is never registered twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Detaches from the old pager, so its events stop reaching this view.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Runs after the tabs are built, so updateTabs has tabs to colour.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The index is set before the pager moves, and updateTabs runs either way, so the colours
        // update even when the item is already current and the pager reports no selection.
        mSelectedIndex = item;
        mViewPager.setCurrentItem(item);
        updateTabs();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // With no adapter there are zero tabs, so adapter is never read in the loop.
        int count = adapter == null ? 0 : adapter.getCount();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int pad = dp(12);
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(pad, 0, pad, 0);
            // An id of 0 means no icon; otherwise the icon goes to the left of the title.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(iconAdapter.getIconResId(i), 0, 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only moves the pager; the highlight follows through onPageSelected.
                    mViewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab the same share of the row.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps the index to the last tab: a current item of 5 with 3 tabs gives min(5, 2) = 2,
        // and with 0 tabs it gives 0.
        mSelectedIndex = Math.min(mViewPager.getCurrentItem(), Math.max(count - 1, 0));
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            TextView tab = (TextView) mTabLayout.getChildAt(i);
            tab.setTextColor(i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
        final View selected = mTabLayout.getChildAt(mSelectedIndex);
        if (selected != null) {
            // Posted so the scroll runs after layout, when the new tabs have real positions.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab: left 300, view width 600 and tab width 120 give 300 - 240 =
                    // 60. The scroll view clamps values that fall outside its scroll range.
                    smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
                }
            });
        }
        // Forces a redraw so dispatchDraw moves the underline to the new tab.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children puts the underline on top of them; it spans the tab from left
        // to right across the bottom 2 dp.
        super.dispatchDraw(canvas);
        View selected = mTabLayout.getChildAt(mSelectedIndex);
        if (selected != null) {
            int h = dp(2);
            canvas.drawRect(selected.getLeft(), getHeight() - h, selected.getRight(), getHeight(), mLinePaint);
        }
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density and truncates the result; at density 2.0,
        // dp(12) is 24 and dp(2) is 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            // Scroll progress is only forwarded; the underline does not follow partial swipes.
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlight in step with swipes, tab clicks and setCurrentItem calls.
        mSelectedIndex = position;
        updateTabs();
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
