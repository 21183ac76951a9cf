package com.weldebex.news.utils;

import android.app.Activity;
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
        // Only the content scheme is rewritten. Null and other schemes are returned unchanged.
        if (originalUri != null && "content".equalsIgnoreCase(originalUri.getScheme())) {
            String[] proj = { MediaStore.Images.Media.DATA };

            String filePath = null;

            // Get a cursor for the selected file
            @SuppressWarnings("deprecation")
            Cursor actualImgCursor = activity.managedQuery(originalUri, proj, null, null, null);
            // managedQuery ties the cursor to the activity's lifecycle, which closes it.
            int actual_image_column_index = actualImgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            actualImgCursor.moveToFirst();

            filePath = "file://" + actualImgCursor.getString(actual_image_column_index);

            Uri resultUri = Uri.parse(filePath);

            return resultUri;
        }
        return originalUri;
    }

}
