// Stand-in for RecyclerViewManager's OnBothRefreshListener: pull-down refresh and load-more together.
package space.sye.z.library.listener;

public interface OnBothRefreshListener {
    void onPullDown();

    void onLoadMore();
}
