/*
 * Turns JSON text into objects with Gson: json2bean maps one value onto a class, and json2list
 * maps each element of a top-level array in order.
 */
package com.elmenix.news.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    // 将json格式的字符串转成对象
    public static <T> T json2bean(String json, Class<T> clz) {
        Gson gson = new Gson();
        T entity = gson.fromJson(json, clz);
        return entity;
    }


    public static <T> List<T> json2list(String json, Class<T> t) {
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // getAsJsonArray throws IllegalStateException when the top level is not an array, so a
        // JSON object fails here instead of giving an empty list.
        JsonArray array = parser.parse(json).getAsJsonArray();
        List<T> lst = new ArrayList<T>();
        for (final JsonElement elem : array) {
            T entity = gson.fromJson(elem, t);
            lst.add(entity);
        }
        return lst;
    }
}
