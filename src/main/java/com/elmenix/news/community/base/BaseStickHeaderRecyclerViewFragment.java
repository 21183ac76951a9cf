/*
 * Base fragment for sticky-header list screens that owns one Volley request queue and wraps GET
 * and POST calls around it. The queue lives from onCreate to onDestroy. doGet and doPost build a
 * GsonRequest for the given class and route its success or error back to a RequestResult callback.
 */
package com.elmenix.news.community.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.android.volley.GsonRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.elmenix.news.community.interfac.RequestResult;
import com.library.StickHeaderRecyclerViewFragment;

import java.util.Map;

public class BaseStickHeaderRecyclerViewFragment extends StickHeaderRecyclerViewFragment {
    public FragmentActivity mContext;
    /**
     * One queue per fragment instance, created in onCreate; doGet or doPost called before onCreate
     * would hit a null queue.
     */
    RequestQueue requestQueue;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        requestQueue = Volley.newRequestQueue(mContext);
    }

    @Override
    public void onDestroy() {
        // Stops the queue's dispatchers as the fragment is destroyed, before the superclass
        // teardown.
        requestQueue.stop();
        super.onDestroy();
    }

    protected void showTost(String tost){
        Toast.makeText(mContext,tost,Toast.LENGTH_LONG).show();
    }
    @Override
    public void bindData() {

    }
    /**
     * cls goes to GsonRequest and is echoed back to the callback, so one RequestResult can tell
     * several requests apart.
     */
    public void doGet(String url, final Class cls, final RequestResult result) {
        GsonRequest request = new GsonRequest<>(
                Request.Method.GET,
                url,
                cls,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // Any exception thrown by the callback is printed and swallowed here
                        // instead of escaping from Volley's listener.
                        try {
                            result.OnResponse(cls, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are forwarded without a try block, unlike successes.
                        result.OnError(error);
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Same flow as doGet, but uses POST and hands PostData to GsonRequest along with the class.
     */
    public void doPost(String url, Map<String, String> PostData, final Class cls, final RequestResult result) {
        GsonRequest request = new GsonRequest<>(
                Request.Method.POST, url, cls, PostData,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        try {
                            result.OnResponse(cls, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        result.OnError(error);
                    }
                });
        requestQueue.add(request);
    }
}
