package com.elmenix.news.sUtils;

/**
 * JSON数据解析工具类
 */
public class JsonParseUtils {
}
