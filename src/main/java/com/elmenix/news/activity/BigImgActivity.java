/*
 * Shows one image full screen on a black background, with the action bar hidden. The image address
 * comes from the "mediaUrl" intent extra. Glide loads it asynchronously into an ImageView that is
 * the whole content view. The defslt drawable shows while the image loads and again if loading
 * fails.
 */
package com.elmenix.news.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elmenix.news.R;
import com.bumptech.glide.Glide;

public class BigImgActivity extends NewsBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        ImageView iv=new ImageView(this);
        iv.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(params);
        String imgUrl= getIntent().getStringExtra("mediaUrl");
        Glide.with(this).load(imgUrl).error(R.drawable.defslt).placeholder(R.drawable.defslt).into(iv);
        setContentView(iv);
    }

}
