/*
 * Holds a process-wide flag that callers read and write directly.
 */
package com.elmenix.news.sUtils;

public class Config {

    //自选的报纸是否订阅
    public static boolean hadSubscribe = false;
}
