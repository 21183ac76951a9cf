package com.elmenix.news;

import android.os.Bundle;

import com.fenlalix.activity.ImagePreviewActivity;

/**
 * Full-screen image from an article page (extra "imgUrl"): the image preview screen, which reads
 * the address as "url".
 */
public class ImageActivity extends ImagePreviewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("url", getIntent().getStringExtra("imgUrl"));
        super.onCreate(savedInstanceState);
    }
}
