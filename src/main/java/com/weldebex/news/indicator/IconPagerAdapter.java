package com.weldebex.news.indicator;

/**
 * Implemented by a pager adapter whose pages each show an icon resource.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    /**
     * Return the number of views available.
     */
    int getCount();
}
