/*
 * Offers the same request helpers as BaseActivity, bound to the fragment lifecycle instead. The
 * queue is built on the first attach and is stopped and cleared in onDestroy. Unlike the activity
 * version, send drops a request silently while the queue is null. A call made before onAttach or
 * after onDestroy therefore gets neither a response nor an error callback.
 */
package com.elmenix.news.community.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.android.volley.GsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elmenix.news.community.interfac.RequestResult;

import java.util.Map;

/**
 * 社区页面的基类：持有 context 和自己的 Volley 队列（onAttach 时建立，onDestroy 时停止），
 * 提供 doGet / doPost，返回由 GsonRequest 解析成 cls 后交给 RequestResult。
 */
public class BaseVolleyFragment extends Fragment {
    /**
     * Holds the context from the latest onAttach; it is not cleared on detach or destroy.
     */
    public Context context;
    /**
     * Null before the first attach and again after onDestroy.
     */
    RequestQueue requestQueue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Keeps the existing queue if onAttach runs again before onDestroy, so a second queue is
        // never created over a live one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            // Clearing the field lets a later onAttach build a fresh queue, and meanwhile makes
            // send do nothing.
            requestQueue = null;
        }
    }

    /**
     * OnResponse 抛出的异常只打印，不传给 Volley
     */
    public void doGet(String url, final Class cls, final RequestResult result) {
        send(new GsonRequest<>(Request.Method.GET, url, cls, listener(cls, result), errorListener(result)));
    }

    /**
     * PostData plays the same role as params in BaseActivity.doPost.
     */
    public void doPost(String url, Map<String, String> PostData, final Class cls, final RequestResult result) {
        send(new GsonRequest<>(Request.Method.POST, url, cls, PostData, listener(cls, result), errorListener(result)));
    }

    private void send(Request request) {
        // With no queue, the request is dropped and result is never called.
        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }

    private Response.Listener listener(final Class cls, final RequestResult result) {
        return new Response.Listener() {
            @Override
            public void onResponse(Object response) {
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
                // An exception thrown in OnError is not caught here.
                result.OnError(error);
            }
        };
    }
}
