/*
 * Deletes everything inside the internal cache directory, and inside the external one only when
 * storage reports mounted; the directories themselves stay in place.
 */
package com.fenlalix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Empties the app's cache folders (internal, and external when the card is mounted).
 */
public class CleanMessageUtil {
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // A null dir or a plain file, for which listFiles gives null, ends the recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children go first because File.delete fails on a non-empty directory; delete results
            // are ignored.
            deleteContents(file);
            file.delete();
        }
    }
}
