/*
 * Contract for an adapter to handle items moved between positions or dismissed.
 */
package com.elmenix.news.community.draghelper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
