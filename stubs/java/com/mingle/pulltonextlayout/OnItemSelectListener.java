// Stand-in for PullToNextLayout's OnItemSelectListener: the page now shown.
package com.mingle.pulltonextlayout;

import android.view.View;

public interface OnItemSelectListener {
    void onSelectItem(int position, View view);
}
