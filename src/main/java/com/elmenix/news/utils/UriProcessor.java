package com.elmenix.news.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriProcessor {

    public static Uri process(final Activity activity, Uri uri) {
        if (uri != null && (ContentResolver.SCHEME_CONTENT).equalsIgnoreCase(uri.getScheme())) {
            final String[] proj = {MediaStore.Images.Media.DATA};
            // managedQuery hands the cursor's lifecycle to the Activity, so it is not closed here.
            final Cursor actualImgCursor = activity.managedQuery(uri, proj, null, null, null);
            if (actualImgCursor != null) {
                final int actual_image_column_index = actualImgCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (actual_image_column_index >= 0 && actualImgCursor.moveToFirst() && !actualImgCursor.isNull(actual_image_column_index)) {
                    final String uriString = "file://" + actualImgCursor.getString(actual_image_column_index);
                    uri = Uri.parse(uriString);
                }
            }
        }

        return uri;
    }
}
