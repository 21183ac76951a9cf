// Stand-in for RecyclerViewManager's OnPullDownListener: the list was pulled down to refresh.
package space.sye.z.library.listener;

public interface OnPullDownListener {
    void onPullDown();
}
