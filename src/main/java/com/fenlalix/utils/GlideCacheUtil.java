/*
 * One shared instance whose single method splits the work by thread, because Glide requires
 * clearMemory on the main thread and clearDiskCache off it.
 */
package com.fenlalix.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * Clears Glide's image caches: the memory cache on the main thread, the disk cache off it.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    public void clearImageAllCache(final Context context) {
        Runnable clearMemory = new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        };
        Runnable clearDisk = new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        };
        // On the main thread, memory is cleared inline and disk on a new thread; from any other
        // thread, disk is cleared inline, blocking the caller, and memory is posted to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            clearMemory.run();
            new Thread(clearDisk).start();
        } else {
            clearDisk.run();
            new Handler(Looper.getMainLooper()).post(clearMemory);
        }
    }
}
