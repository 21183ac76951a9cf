/*
 * Carries a login result. toast is not a constructor argument and has no setter, so an instance
 * built with this constructor returns null from getToast. Everything else comes from the three
 * constructor arguments.
 */
package com.elmenix.news.community.bean;

/**
 * 登录界面交回社区的登录结果：是否成功、账号、密码，以及要提示的文字（null 提示"请先登录"，"" 不提示）
 */
public class LoginBean {
    private boolean success;
    private String userName;
    private String password;
    /**
     * Read through getToast only; nothing in this class assigns it.
     */
    private String toast;

    public LoginBean(boolean success, String userName, String password) {
        this.success = success;
        this.userName = userName;
        this.password = password;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToast() {
        return toast;
    }
}
