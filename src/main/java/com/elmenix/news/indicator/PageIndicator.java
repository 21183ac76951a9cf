/*
 * Contract for a view that tracks a ViewPager: it gets page-change callbacks, binds to a pager,
 * optionally at a start position, and can refresh or jump.
 */
package com.elmenix.news.indicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public abstract void setViewPager(ViewPager view);

    public abstract void setViewPager(ViewPager view, int initialPosition);

    public abstract void notifyDataSetChanged();

    public abstract void setCurrentItem(int item);

    public abstract void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
