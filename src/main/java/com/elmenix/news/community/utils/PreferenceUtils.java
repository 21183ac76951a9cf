/*
 * Thin wrappers that read and write community string preferences through UsrPreference, so the
 * community and the rest of the app see the same values.
 */
package com.elmenix.news.community.utils;

import android.content.Context;

import com.elmenix.news.utils.UsrPreference;

/**
 * 社区的偏好读写，与 App 共用 UsrPreference 的同一存储
 */
public class PreferenceUtils {
    public static void setPrefString(Context context, String key, String value) {
        UsrPreference.setData(context, key, value);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return UsrPreference.getData(context, key, defValue);
    }
}
