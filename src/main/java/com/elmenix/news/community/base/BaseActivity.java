/*
 * Gives an activity its own request queue, created in onCreate and stopped in onDestroy, plus
 * helpers that send GET or POST requests whose bodies GsonRequest parses into a given class.
 * Parsed results go to RequestResult.OnResponse together with that class, and errors go to
 * OnError. The helpers must run after onCreate, because the queue is assigned there and is never
 * checked for null.
 */
package com.elmenix.news.community.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.GsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elmenix.news.community.interfac.RequestResult;

import java.util.Map;

/**
 * 社区用户中心等页面的基类：自己的 Volley 队列，doGet / doPost 与 BaseVolleyFragment 相同
 */
public class BaseActivity extends AppCompatActivity {
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context is passed, not the activity.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatchers, so no further requests are processed once the activity is
        // destroyed.
        requestQueue.stop();
    }

    public void doGet(String url, final Class cls, final RequestResult result) {
        // cls is both the parse target and the first argument to OnResponse, so one RequestResult
        // can tell which request answered.
        requestQueue.add(new GsonRequest<>(Request.Method.GET, url, cls, listener(cls, result), errorListener(result)));
    }

    public void doPost(String url, Map<String, String> params, final Class cls, final RequestResult result) {
        // The params map goes to GsonRequest with the request; the response and error handling are
        // the same as for doGet.
        requestQueue.add(new GsonRequest<>(Request.Method.POST, url, cls, params, listener(cls, result), errorListener(result)));
    }

    private Response.Listener listener(final Class cls, final RequestResult result) {
        return new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Any exception from OnResponse is caught and printed here, so it never reaches
                // Volley and OnError is not called for it.
                try {
                    result.OnResponse(cls, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private Response.ErrorListener errorListener(final RequestResult result) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // OnError is not wrapped, so an exception thrown in it is not caught here.
                result.OnError(error);
            }
        };
    }
}
