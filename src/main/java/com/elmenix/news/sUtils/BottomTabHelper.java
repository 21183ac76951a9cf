/*
 * Swaps the top icon of four bottom-bar TextViews between their selected and unselected drawables.
 * It remembers which tab is selected, so each call redraws only the tabs whose state changes. The
 * TextView array and the two drawable arrays are matched by position, so tab i uses entry i of
 * each.
 */
package com.elmenix.news.sUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.elmenix.news.R;

public class BottomTabHelper{

    Context context;
    TextView [] bottomTabs;
    /**
     * Entries 0 to 3 must line up with the order of the TextView array passed to the constructor.
     */
    private int [] btmSelectedResId = {R.drawable.guide_enews_on,R.drawable.guide_bandaohao_on,R.drawable.qdren_on,R.drawable.guide_mine_on};
    private int [] btmUnSelectedResId = {R.drawable.guide_enews_off,R.drawable.guide_bandaohao_off,R.drawable.qdren_off,R.drawable.guide_mine_off};
    /**
     * -1 means no tab is selected yet; passing -1 later clears the selection.
     */
    int currentSelectTab = -1;

    /**
     * @param ctx
     * @param btmTabs 四个bottom tab 添加了图片的文字
     */
    public BottomTabHelper(Context ctx,TextView[] btmTabs){
        context = ctx;
        bottomTabs = btmTabs;
    }

    /**
     *
     * @param index
     *            此时要展现的状态的index
     */
    public void changeBottomSelectedStatus(int index) {

        // A repeated call with the current index does nothing. The index must be -1 or within 0 to
        // 3, otherwise the array access throws.
        if(currentSelectTab != index) {
            if(currentSelectTab == -1) {
                //第一次初始化时
                TextView tvToTab = bottomTabs[index];
                Drawable drawableTo = context.getResources().getDrawable(btmSelectedResId[index]);
                // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set
                // to its minimum size first; without them the icon has empty bounds and does not
                // show.
                drawableTo.setBounds(0, 0, drawableTo.getMinimumWidth(), drawableTo.getMinimumHeight());
                tvToTab.setCompoundDrawables(null,drawableTo,null,null);

            }else if(index == -1) {
                //没有一个被选中
                TextView tvCurrentTab = bottomTabs[currentSelectTab];
                Drawable drawableCurrent = context.getResources().getDrawable(btmUnSelectedResId[currentSelectTab]);
                drawableCurrent.setBounds(0, 0, drawableCurrent.getMinimumWidth(), drawableCurrent.getMinimumHeight());
                tvCurrentTab.setCompoundDrawables(null,drawableCurrent,null,null);

            }else {
                //index改变,则改变两个tab的状态
                TextView tvToTab = bottomTabs[index];
                Drawable drawableTo = context.getResources().getDrawable(btmSelectedResId[index]);
                drawableTo.setBounds(0, 0, drawableTo.getMinimumWidth(), drawableTo.getMinimumHeight());
                tvToTab.setCompoundDrawables(null,drawableTo,null,null);

                // For example, switching from 0 to 2 lights tab 2 and turns tab 0 back to its off
                // icon.
                TextView tvCurrentTab = bottomTabs[currentSelectTab];
                Drawable Current = context.getResources().getDrawable(btmUnSelectedResId[currentSelectTab]);
                Current.setBounds(0, 0, Current.getMinimumWidth(), Current.getMinimumHeight());
                tvCurrentTab.setCompoundDrawables(null,Current,null,null);
            }
            //当前的currentSelectTab赋值为index
            currentSelectTab = index;
        }
    }
}
