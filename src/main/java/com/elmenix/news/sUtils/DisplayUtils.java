/*
 * Loads images by URL into ImageViews through Glide, with a different sizing for each variant, and
 * converts dp to pixels using the application's screen density. Null URLs become empty strings
 * before loading.
 */
package com.elmenix.news.sUtils;

import android.content.Context;
import android.widget.ImageView;

import com.elmenix.news.NewsApplication;
import com.elmenix.news.R;
import com.bumptech.glide.Glide;

public class DisplayUtils {
    //显示图片用的工具方法
    public static void showImage(Context ctx, String url, ImageView target) {
        // The placeholder and the error image are the same default picture, so a failed or empty
        // URL leaves it showing.
        Glide.with(ctx).load(StringUtils.nullToEmpty(url)).centerCrop()
                .error(R.drawable.defslt)
                .crossFade()
                .placeholder(R.drawable.defslt)
                .into(target);
    }

    //显示图片用的工具方法
    public static void showImageFitXY(Context ctx, String url, ImageView target, int width, int height) {
        Glide.with(ctx).load(StringUtils.nullToEmpty(url)).override(width, height).into(target);
    }

    public static void showImageDefault(Context ctx, String url, ImageView target) {
        Glide.with(ctx).load(StringUtils.nullToEmpty(url))
                .error(R.drawable.defslt)
                .placeholder(R.drawable.defslt)
                .into(target);
    }

    public static int dp2px(float dpValue) {
        float scale = NewsApplication.mInstance.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 11 dp at density 1.5 gives 16.5
        // + 0.5 = 17.0, so 17 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
