// Stand-in for RecyclerViewManager's OnLoadMoreListener: the list was scrolled to its end.
package space.sye.z.library.listener;

public interface OnLoadMoreListener {
    void onLoadMore();
}
