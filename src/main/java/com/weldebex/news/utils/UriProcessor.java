package com.weldebex.news.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriProcessor {
    /**
     * 将系统返回的content:// URI转换为file://形式的URI
     * @param activity
     * @param originalUri
     * @return
     */
    public static Uri process(Activity activity, Uri originalUri) {
        if (originalUri != null && ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(originalUri.getScheme())) {
            String[] proj = { MediaStore.Images.Media.DATA };

            String filePath = null;

            // Get a cursor for the selected file
            @SuppressWarnings("deprecation")
            Cursor actualImgCursor = activity.managedQuery(originalUri, proj, null, null, null);
            // managedQuery ties the cursor to the activity's lifecycle, so it isn't closed here. A
            // null cursor, a missing column, an empty result or a null path each fall back to the
            // original URI.
            if (actualImgCursor == null) {
                return originalUri;
            }
            int actual_image_column_index = actualImgCursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (actual_image_column_index < 0 || !actualImgCursor.moveToFirst()) {
                return originalUri;
            }
            String path = actualImgCursor.getString(actual_image_column_index);
            if (path == null) {
                return originalUri;
            }

            filePath = "file://" + path;

            Uri resultUri = Uri.parse(filePath);

            return resultUri;
        }
        return originalUri;
    }

}
