/*
 * Keeps the logged-in user's id and a login flag in one lazily created shared instance.
 * prepareData loads them from UsrPreference, and logIn and logOut change them.
 */
package com.elmenix.news.sUtils;

import android.text.TextUtils;

import com.elmenix.news.NewsApplication;
import com.elmenix.news.model.UsrInfoModel;
import com.elmenix.news.utils.UsrPreference;

public class UserUtils {
    private String uid;
    private boolean isLogIn;

    private static UserUtils instanse;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized UserUtils getInstanse() {
        if (instanse == null) {
            instanse = new UserUtils();
        }
        return instanse;
    }

    // 初始化登录信息
    public void prepareData() {

        uid = UsrPreference.getData(NewsApplication.mInstance, UsrPreference.userid, "");

        isLogIn = !TextUtils.isEmpty(uid);
    }

    public String getUid() {

        // Returns "" whenever the user is not logged in. When logged in but the cached id is
        // empty, it reads the preference again once.
        if (isLogIn) {
            if (!TextUtils.isEmpty(uid)) {

            } else {
                uid = UsrPreference.getData(NewsApplication.mInstance, UsrPreference.userid, "");

                if (!TextUtils.isEmpty(uid)) {

                } else {
                    return "";
                }
            }

            return uid;
        }

        return "";
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isLogIn() {
        return isLogIn;
    }

    public void setLogIn(boolean isLogIn) {
        this.isLogIn = isLogIn;
    }

    /**
     * Only the flag and the stored preferences are cleared. uid keeps its value, but getUid
     * returns "" while isLogIn is false.
     */
    public void logOut() {
        this.isLogIn = false;

        UsrPreference.clear(NewsApplication.mInstance);
    }

    public void logIn(UsrInfoModel usrInfoModel) {
        this.isLogIn = true;
        this.uid = usrInfoModel.getUserid();
    }
}
