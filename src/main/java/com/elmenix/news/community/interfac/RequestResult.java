/*
 * Receives the outcome of one request: the parsed object with its class, or the Volley error.
 */
package com.elmenix.news.community.interfac;

import com.android.volley.VolleyError;

public interface RequestResult {

    public void OnResponse(Class clazz,Object obj);

    public void OnError(VolleyError error);
}
