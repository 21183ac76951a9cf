package com.elmenix.news.community.customerview;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Number of pages. getIconResId is asked for indexes 0 to getCount() - 1.
     */
    int getCount();
}
