package com.elmenix.news.views;

import android.widget.ListView;

/**
 * Swipe gestures on list rows; the favourites list declares its callbacks through TouchCallbacks.
 */
public class ListViewSwipeGesture {

    public interface TouchCallbacks {
        void FullSwipeListView(int position);

        void HalfSwipeListView(int position);

        void LoadDataForScroll(int count);

        void onDismiss(ListView listView, int[] reverseSortedPositions);

        void OnClickListView(int position);
    }
}
