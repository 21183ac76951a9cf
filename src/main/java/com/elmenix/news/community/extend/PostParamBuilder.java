/*
 * Collects string key-value pairs; each add stores one pair, overwriting a duplicate key, and
 * returns the same map.
 */
package com.elmenix.news.community.extend;

import java.util.HashMap;
import java.util.Map;

public class PostParamBuilder {

    Map<String, String> params = new HashMap<>();

    public Map<String, String> add(String key, String object) {
        params.put(key, object);
        return params;
    }

}
