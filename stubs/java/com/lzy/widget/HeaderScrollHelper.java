// Stand-in for HeaderViewPager's HeaderScrollHelper: only its ScrollableContainer contract is used here
// (a page names the view that scrolls under a shared header).
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
