/*
 * Lets the banner library load its images through Glide, center-cropped to fill each ImageView.
 */
package com.elmenix.news.community.extend;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * banner 的图片加载：交给 Glide
 */
public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner hands over any object, and its string form is used as the address to load.
        Glide.with(context).load(String.valueOf(path)).centerCrop().into(imageView);
    }
}
