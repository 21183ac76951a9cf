/*
 * Contract for a view holder told when it is selected and when cleared.
 */
package com.elmenix.news.community.draghelper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
