/*
 * Prepares pictures for a post. fitSizeImg decodes a file at reduced size, and saveBitmap2File
 * writes a bitmap as a JPEG under the app cache and returns its path.
 */
package com.elmenix.news.community.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elmenix.news.NewsApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发帖配图：按尺寸缩小后另存为 jpg
 */
public class ImageUtils {
    /** 缩放后长边不超过此值 */
    private static final int MAX_SIDE = 1280;

    /**
     * 按 2 的幂缩小解码，使长边不超过 MAX_SIDE；解码失败返回 null
     */
    public static Bitmap fitSizeImg(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the width and height, without allocating any pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int side = Math.max(opts.outWidth, opts.outHeight);
        int sample = 1;
        // Example: for 4000x3000 the long side steps 4000, 2000, 1000, so sample is 4 and the
        // result is about 1000x750. If the bounds decode failed the sizes are negative and sample
        // stays 1.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 存到应用缓存目录，返回文件路径；bitmap 为 null 或写入失败返回 null
     */
    public static String saveBitmap2File(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(NewsApplication.mInstance.getCacheDir(), "publish");
        dir.mkdirs();
        // Combining the time and the hash keeps file names apart when several pictures are saved.
        File file = new File(dir, System.currentTimeMillis() + "_" + bitmap.hashCode() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Written as JPEG at quality 85.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
