package com.elmenix.news.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmenix.news.gestureiv.GestureImageView;
import com.fenlalix.activity.BaseNewActivity;
import com.fenlalix.fragment.BaseNewFragment;
import com.lidroid.xutils.BitmapUtils;

/**
 * Full-screen, zoomable view of one gallery image, whose address comes in the "url" argument.
 * A tap on the image goes back.
 */
public class ImageViewFragment extends BaseNewFragment implements View.OnClickListener {
    private GestureImageView preImageView;
    private String url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preImageView = new GestureImageView(mActivity);
        preImageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Opaque, since the fragment is added over the gallery.
        preImageView.setBackgroundColor(Color.BLACK);
        new BitmapUtils(mActivity).display(preImageView, url);
        preImageView.setOnClickListener(this);
        return preImageView;
    }

    @Override
    public void onClick(View v) {
        ((BaseNewActivity) mActivity).popFragment();
    }
}
