/*
 * Caches the host activity in onCreate, builds the two HTTP helpers that subclasses use, and logs
 * the concrete class name. These fields stay null until onCreate runs, so subclasses may use them
 * only after it.
 */
package com.fenlalix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenlalix.httputils.HttpRequest;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.sUtils.LogUtils;

public class BaseNewFragment extends Fragment {

    public FragmentActivity mActivity;
    public BanDaoHttpUtils mHttpUtils;
    public HttpRequest mHttpRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mHttpRequest = new HttpRequest(mActivity);
        mHttpUtils = new BanDaoHttpUtils(getActivity());
        LogUtils.e("currentPage",getClass().getSimpleName());
    }
}
