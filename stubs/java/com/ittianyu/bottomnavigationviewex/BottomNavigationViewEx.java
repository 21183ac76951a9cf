// Stand-in for BottomNavigationViewEx: the support BottomNavigationView with the few extra setters this app
// calls, done through the public API or on the item views' own icon and label children.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationViewEx extends BottomNavigationView {
    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The support view animates only through shifting mode, which enableShiftingMode turns off. */
    public void enableAnimation(boolean enable) {
    }

    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_SELECTED : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Sizes in dp; the support view keeps icons square, so the larger side is used. */
    public void setIconSize(float width, float height) {
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max(width, height),
                getResources().getDisplayMetrics()));
    }

    /** Size in sp, applied to every item label. */
    public void setTextSize(float sp) {
        for (View item : items()) {
            for (TextView label : children(item, TextView.class)) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    public void setIconVisibility(boolean visible) {
        for (View item : items()) {
            for (ImageView icon : children(item, ImageView.class)) {
                icon.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /** Selects the item at index as a tap would, so the selected or reselected listener runs. */
    public void setCurrentItem(int index) {
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    private List<View> items() {
        List<View> list = new ArrayList<>();
        ViewGroup menuView = (ViewGroup) getChildAt(0);
        for (int i = 0; menuView != null && i < menuView.getChildCount(); i++) {
            list.add(menuView.getChildAt(i));
        }
        return list;
    }

    private static <T extends View> List<T> children(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(children(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
