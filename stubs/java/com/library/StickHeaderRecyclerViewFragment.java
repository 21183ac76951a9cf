// Stand-in for the sticky-header list library's StickHeaderRecyclerViewFragment: a support Fragment whose
// subclass fills its list in bindData().
package com.library;

import android.support.v4.app.Fragment;

public abstract class StickHeaderRecyclerViewFragment extends Fragment {
    public abstract void bindData();
}
