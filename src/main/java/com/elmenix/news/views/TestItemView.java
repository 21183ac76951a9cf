/*
 * Inflates the test_fragment layout into this LinearLayout and keeps the activity it was built
 * with.
 */
package com.elmenix.news.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elmenix.news.R;
import com.elmenix.news.activity.MainActivity;

public class TestItemView extends LinearLayout {
    private MainActivity mainActivity;


    public TestItemView(MainActivity activity) {
        super(activity);
        this.mainActivity = activity;
        // With this view as the root, the layout's views are attached to it as children.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.test_fragment, this);
    }
}
