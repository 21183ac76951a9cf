/*
 * Base fragment that checks the user's login state and fetches account details after login.
 * checkLogin reads the stored user id and, when it is empty, either fetches silently or asks the
 * registered OnLoginListener to log in first. onLogInOver registers such a listener and stores its
 * credentials. Both paths end in doLogin, which posts the stored username, password and id through
 * the inherited doPost and saves the returned user. Subclasses override afterGetUserInfo to react
 * once a response arrives.
 */
package com.elmenix.news.community.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.elmenix.news.community.bean.GLoginBean;
import com.elmenix.news.community.bean.LoginBean;
import com.elmenix.news.community.interfac.OnLoginListener;
import com.elmenix.news.community.interfac.RequestResult;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.utils.UsrPreference;

import java.util.HashMap;
import java.util.Map;

public class BaseFragment extends BaseVolleyFragment {
    /**
     * Assigned only in onCreate, so onLogInOver and the default toast in checkLogin need onCreate
     * to have run first.
     */
    public FragmentActivity mContext;
    public OnLoginListener onLoginListener;

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public OnLoginListener getOnLoginListener() {
        return onLoginListener;
    }

    /**
     * A null LoginBean from the listener means there are no credentials, so only afterGetUserInfo
     * runs. Otherwise the listener is kept for later checkLogin calls, the credentials are stored
     * and the account is fetched silently. listener must be non-null, and onLogIn is called twice,
     * so it should return the same bean both times.
     */
    public void onLogInOver(OnLoginListener listener) {
        if (listener.onLogIn() == null) {
            afterGetUserInfo();
        } else {
            setOnLoginListener(listener);
            LoginBean mLoginBean = listener.onLogIn();
            UserInfoUtils.setUserName(mContext, mLoginBean.getUserName());
            UserInfoUtils.setPassword(mContext, mLoginBean.getPassword());
            doLogin(true);
        }
    }

    public boolean haveLoginListener() {
        return onLoginListener != null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Log.e("currentCommunity", getClass().getSimpleName());
    }

    protected void showTost(String tost) {
        Toast.makeText(getActivity(), tost, Toast.LENGTH_LONG).show();
    }

    /**
     * 检查登录，获取登录后的账号信息
     *
     * @param silent 为 true 时未登录只静默获取账号信息，不跳转登录界面也不提示
     */
    public void checkLogin(final boolean silent) {
        // The default "" counts as logged out; with any non-empty user id, both branches do
        // nothing.
        String userid = UsrPreference.getData(getActivity(), UsrPreference.userid, "");
        if (silent) {
            if (userid.equals("")) {
                doLogin(silent);
            }
        } else {
            if (userid.equals("")) {
                if (haveLoginListener()) {
                    // toLogIn runs before onLogIn is read, so the bean reflects the login that was
                    // just attempted; a null or unsuccessful bean ends here with no request and no
                    // toast.
                    getOnLoginListener().toLogIn();
                    LoginBean LoginBean = getOnLoginListener().onLogIn();
                    if (LoginBean != null && LoginBean.isSuccess()) {
                        UserInfoUtils.setUserName(getActivity(), LoginBean.getUserName());
                        UserInfoUtils.setPassword(getActivity(), LoginBean.getPassword());
                        // an empty toast text means no toast at all
                        if (LoginBean.getToast() == null || !LoginBean.getToast().equals("")) {
                            if (LoginBean.getToast()!=null&&!LoginBean.getToast().equals("")) {
                                Toast.makeText(getActivity(), LoginBean.getToast(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, "请先登录", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // silent is false on this path, so doLogin reports success or failure with
                        // a toast.
                        doLogin(silent);
                    }
                } else {
                    // This is reached when no listener has been registered to perform the login.
                    Toast.makeText(getActivity(), "登录出现问题，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads its credentials back from UserInfoUtils, so callers store them first, as onLogInOver
     * and checkLogin do.
     */
    private void doLogin(final boolean silent) {
        final Map<String, String> PostData = new HashMap<>();
        PostData.put("username", UserInfoUtils.getUserName(getActivity()));
        PostData.put("password", UserInfoUtils.getPassword(getActivity()));
        PostData.put("id", UserInfoUtils.getUserId(getActivity()));
        doPost("https://api.newsapp.example/?s=Api/User/getUser", PostData, GLoginBean.class, new RequestResult() {
            @Override
            public void OnResponse(Class cls, Object obj) {
                // The hook runs before parsing, so it fires on every response even if the cast or
                // setUser throws; the OnError path never calls it.
                afterGetUserInfo();
                try {
                    // A response of a different type fails this cast and lands in the catch.
                    GLoginBean mBean = (GLoginBean) obj;
                    UserInfoUtils.setUser(getActivity(), mBean.getData());
                    if (!silent) {
                        Toast.makeText(getActivity(), "获取账号信息成功", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!silent) {
                        Toast.makeText(getActivity(), "获取账号信息失败", Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void OnError(VolleyError error) {
                if (!silent) {
                    Toast.makeText(getActivity(), "获取账号信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Empty hook, called after a response arrives or when onLogInOver gets no credentials.
     */
    protected void afterGetUserInfo() {

    }

}
