// Stand-in for RecyclerViewManager's RefreshRecyclerView: a SwipeRefreshLayout around a RecyclerView; pulling
// down calls the pull-down listener, scrolling to the last item calls the load-more listener until all is loaded.
package space.sye.z.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import space.sye.z.library.listener.OnLoadMoreListener;
import space.sye.z.library.listener.OnPullDownListener;
import space.sye.z.library.manager.RecyclerMode;

public class RefreshRecyclerView extends SwipeRefreshLayout {
    private final RecyclerView recyclerView;
    private RecyclerMode mode = RecyclerMode.NONE;
    private OnPullDownListener pullDownListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private boolean loadedAll;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setEnabled(false);
        setOnRefreshListener(() -> {
            if (pullDownListener != null) {
                pullDownListener.onPullDown();
            } else {
                setRefreshing(false);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && mode == RecyclerMode.BOTH && loadMoreListener != null && !loadingMore && !loadedAll
                        && !isRefreshing() && rv.getAdapter() != null
                        && lastVisiblePosition() >= rv.getAdapter().getItemCount() - 1) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    /** Called by RefreshRecyclerAdapterManager.into. */
    public void setUp(RecyclerMode mode, OnPullDownListener pullDown, OnLoadMoreListener loadMore) {
        this.mode = mode;
        this.pullDownListener = pullDown;
        this.loadMoreListener = loadMore;
        setEnabled(mode != RecyclerMode.NONE);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public RecyclerView real() {
        return recyclerView;
    }

    /** Shows the refresh spinner and runs the pull-down listener, as a pull would. */
    public void showLoading() {
        performRefresh();
    }

    public void performRefresh() {
        if (pullDownListener != null) {
            setRefreshing(true);
            pullDownListener.onPullDown();
        }
    }

    public void onRefreshCompleted() {
        setRefreshing(false);
        loadingMore = false;
    }

    /** No more pages: load-more stops until resetLoadedAll. */
    public void onLoadedAll() {
        loadedAll = true;
        loadingMore = false;
    }

    public void resetLoadedAll() {
        loadedAll = false;
    }

    private int lastVisiblePosition() {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        }
        if (lm instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int p : ((StaggeredGridLayoutManager) lm).findLastVisibleItemPositions(null)) {
                last = Math.max(last, p);
            }
            return last;
        }
        return -1;
    }
}
