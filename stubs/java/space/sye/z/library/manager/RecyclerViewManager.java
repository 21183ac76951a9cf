// Stand-in for RecyclerViewManager's entry point: starts the set-up of a RefreshRecyclerView.
package space.sye.z.library.manager;

import android.support.v7.widget.RecyclerView;

public class RecyclerViewManager {
    public static RefreshRecyclerAdapterManager with(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        return new RefreshRecyclerAdapterManager(adapter, layoutManager);
    }
}
