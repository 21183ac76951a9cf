/*
 * Both checks treat null and an empty list alike, so isEmpty(null) and isEmpty(new ArrayList<>())
 * both return true.
 */
package com.elmenix.news.sUtils;

import java.util.List;

/**
 * Null-safe emptiness checks for lists.
 */
public class ListUtils {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }
}
