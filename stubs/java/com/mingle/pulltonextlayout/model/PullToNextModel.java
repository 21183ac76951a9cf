// Stand-in for PullToNextLayout's PullToNextModel: one page, given as a layout resource and a bind step.
package com.mingle.pulltonextlayout.model;

import android.view.View;

public abstract class PullToNextModel {
    /** The layout inflated for this page. */
    public abstract int getLayoutViewId();

    /** Fills the freshly inflated page view. */
    public abstract void onBindView(View view);
}
