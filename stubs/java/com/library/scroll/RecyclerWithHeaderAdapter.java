// Stand-in for the sticky-header list library's RecyclerWithHeaderAdapter: a RecyclerView adapter whose
// position 0 is a placeholder view standing under the sticky header.
package com.library.scroll;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerWithHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** The view at position 0. */
    public abstract View getPlaceHolderView();

    public abstract RecyclerView.ViewHolder oncreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return oncreateViewHolder(parent, viewType);
    }
}
