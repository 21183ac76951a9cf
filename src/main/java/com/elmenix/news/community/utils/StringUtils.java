/*
 * Turns a null or empty string into "" and returns any other string unchanged.
 */
package com.elmenix.news.community.utils;

import android.text.TextUtils;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static String nullToEmpty(String value){
        String _value = value;
        if(TextUtils.isEmpty(value)){
            _value = "";
        }
        return _value;
    }
}
