// Stand-in for xUtils 2 BitmapUtils: loads images into views by handing on to Glide 3.
package com.lidroid.xutils;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.HashMap;
import java.util.Map;

public class BitmapUtils {
    /**
     * Each view's load, kept here so that the view's own tag stays the caller's. A load holds its
     * view, so the map is the instance's: it goes with the screen that owns this BitmapUtils.
     */
    private final Map<ImageView, Request> requests = new HashMap<>();
    private final Context context;
    private int loadingImage;
    private int loadFailedImage;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    /** uri is a web address or a local file path. */
    public void display(final ImageView container, String uri) {
        DrawableRequestBuilder<String> request = Glide.with(context).load(uri);
        if (loadingImage != 0) {
            request = request.placeholder(loadingImage);
        }
        if (loadFailedImage != 0) {
            request = request.error(loadFailedImage);
        }
        request.into(new GlideDrawableImageViewTarget(container) {
            @Override
            public void setRequest(Request request) {
                requests.put(container, request);
            }

            @Override
            public Request getRequest() {
                return requests.get(container);
            }
        });
    }

    /** Drops the memory cache now and the disk cache on a background thread. */
    public void clearCache() {
        clearMemoryCache();
        final Glide glide = Glide.get(context);
        new Thread(glide::clearDiskCache, "BitmapUtils-clear").start();
    }

    public void clearMemoryCache() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }
}
