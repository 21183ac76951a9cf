/*
 * Thin wrappers over android.util.Log that print only while isDebugMode is true. The flag starts
 * false, so nothing is logged unless code in the same package sets it. A null message logs a fixed
 * marker instead of throwing.
 */
package com.elmenix.news.sUtils;

import android.util.Log;

public class LogUtils {
    static boolean isDebugMode = false;

    public static void e(String tag, Object msg) {

        if (isDebugMode) {
            if (msg != null) {
                Log.e(tag, msg.toString());
            } else {
                Log.e(tag, "====NPE====");
            }
        }
    }
    public static void d(String tag, Object msg) {

        if (isDebugMode) {
            if (msg != null) {
                Log.d(tag, msg.toString());
            } else {
                // A null message goes to the error level, even when it comes through d.
                Log.e(tag, "====NPE====");
            }
        }
    }

    public static void n(Object msg) {

        if (isDebugMode) {
            if (msg != null) {
                Log.e("normal", msg.toString());
            } else {
                Log.e("normal", "====NPE====");
            }
        }
    }

}
