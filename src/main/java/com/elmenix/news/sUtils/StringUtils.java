/*
 * Turns null or empty input into ""; any other string is returned unchanged.
 */
package com.elmenix.news.sUtils;

import android.text.TextUtils;

public class StringUtils {
    public static String nullToEmpty(String str){
        if (TextUtils.isEmpty(str)){
            return "";
        }
        return str;
    }
}
