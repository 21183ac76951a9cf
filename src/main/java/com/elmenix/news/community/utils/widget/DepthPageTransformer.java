/*
 * Sets the alpha, offset and scale of each ViewPager page from its position, where 0 is the
 * current page and -1 or 1 its neighbours.
 */
package com.elmenix.news.community.utils.widget;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 翻页效果：向左离开的页面正常平移，向右离开的页面原地淡出并缩小到 3/4
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one page width away are hidden.
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else if (position <= 0) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            page.setAlpha(1 - position);
            // 抵消默认的滑动，使页面停在原处
            page.setTranslationX(page.getWidth() * -position);
            // Example: at position 0.5 the alpha is 0.5, the scale is 0.875, and the page is
            // shifted back by half its width.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
