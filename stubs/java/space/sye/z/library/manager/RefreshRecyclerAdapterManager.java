// Stand-in for RecyclerViewManager's RefreshRecyclerAdapterManager: collects mode, listeners and header views,
// then into() puts the header-wrapped adapter and layout manager on a RefreshRecyclerView.
package space.sye.z.library.manager;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import space.sye.z.library.RefreshRecyclerView;
import space.sye.z.library.adapter.RefreshRecyclerViewAdapter;
import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.listener.OnLoadMoreListener;
import space.sye.z.library.listener.OnPullDownListener;

public class RefreshRecyclerAdapterManager {
    private final RefreshRecyclerViewAdapter adapter;
    private final RecyclerView.LayoutManager layoutManager;
    private RecyclerMode mode = RecyclerMode.NONE;
    private OnPullDownListener pullDownListener;
    private OnLoadMoreListener loadMoreListener;

    RefreshRecyclerAdapterManager(RecyclerView.Adapter adapter, RecyclerView.LayoutManager layoutManager) {
        this.adapter = new RefreshRecyclerViewAdapter(adapter);
        this.layoutManager = layoutManager;
    }

    public RefreshRecyclerAdapterManager setMode(RecyclerMode mode) {
        this.mode = mode;
        return this;
    }

    public RefreshRecyclerAdapterManager setOnPullDownListener(OnPullDownListener listener) {
        pullDownListener = listener;
        return this;
    }

    public RefreshRecyclerAdapterManager setOnBothRefreshListener(final OnBothRefreshListener listener) {
        pullDownListener = listener::onPullDown;
        loadMoreListener = listener::onLoadMore;
        return this;
    }

    public RefreshRecyclerAdapterManager setOnItemClickListener(RefreshRecyclerViewAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
        return this;
    }

    /** A view that is already a header stays where it is. */
    public RefreshRecyclerAdapterManager addHeaderView(View view) {
        adapter.addHeaderView(view);
        return this;
    }

    public RefreshRecyclerAdapterManager removeHeaderView(View view) {
        adapter.removeHeaderView(view);
        return this;
    }

    public RefreshRecyclerAdapterManager into(RefreshRecyclerView view, Context context) {
        view.real().setLayoutManager(layoutManager);
        view.setAdapter(adapter);
        view.setUp(mode, pullDownListener, loadMoreListener);
        return this;
    }
}
