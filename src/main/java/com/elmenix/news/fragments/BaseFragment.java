package com.elmenix.news.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the older elmenix fragments: holds the app font (assets fonts/ltyh.TTF) that their views
 * are set in, loaded in onCreate so it is ready for onCreateView.
 */
public class BaseFragment extends Fragment {

    protected Typeface typeface;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ltyh.TTF");
    }
}
