/*
 * Callbacks for sending the user to the login step and for getting the logged-in user's LoginBean.
 */
package com.elmenix.news.community.interfac;

import com.elmenix.news.community.bean.LoginBean;

public interface OnLoginListener {
    //去登录
    void toLogIn();

    //登录成功
    LoginBean onLogIn();

  }
