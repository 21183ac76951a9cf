/*
 * Saves and reads the community user's profile and login name and password as string preferences.
 * getUserId reads through UsrPreference, while setUserId writes through PreferenceUtils, both
 * under UsrPreference.userid. setUser and clearUser write the same twelve "u_"-prefixed profile
 * keys, and clearUser also blanks the saved name and password. hasUser looks only at "u_id".
 */
package com.elmenix.news.community.utils;

import android.content.Context;

import com.elmenix.news.NewsApplication;
import com.elmenix.news.community.bean.UserInfoBean;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.UsrPreference;

public class UserInfoUtils {
    public static String getUserId(Context context){
        // Returns "" when no id is stored, and ContyNewFragment then sends that as an empty userId
        // in its request URL.
        return UsrPreference.getData(context, UsrPreference.userid, "");
    }

    public static void setUserId(Context context,String userId){
        PreferenceUtils.setPrefString(context,UsrPreference.userid,userId);
    }

    public static void setUser(Context context, UserInfoBean userInfoBean){
        // u_id and u_nickname come from the app-wide user state in UserUtils and UsrPreference,
        // not from userInfoBean; the remaining ten fields are copied from the bean.
        PreferenceUtils.setPrefString(context, "u_id", UserUtils.getInstanse().getUid());
        PreferenceUtils.setPrefString(context, "u_nickname", UsrPreference.getData(NewsApplication.mInstance, UsrPreference.userName,""));
        PreferenceUtils.setPrefString(context, "u_cover", userInfoBean.getCover());
        PreferenceUtils.setPrefString(context, "u_rank", userInfoBean.getRank());
        PreferenceUtils.setPrefString(context, "u_score", userInfoBean.getScore());
        PreferenceUtils.setPrefString(context, "u_favor_count", userInfoBean.getFavor_count());
        PreferenceUtils.setPrefString(context, "u_post_count", userInfoBean.getPost_count());
        PreferenceUtils.setPrefString(context, "u_comment_count", userInfoBean.getComment_count());
        PreferenceUtils.setPrefString(context, "u_argued_count", userInfoBean.getArgued_count());
        PreferenceUtils.setPrefString(context, "u_goods_count", userInfoBean.getGoods_count());
        PreferenceUtils.setPrefString(context, "u_agree_count", userInfoBean.getAgree_count());
        PreferenceUtils.setPrefString(context, "u_remark", userInfoBean.getRemark());
    }

    public static boolean hasUser(Context context){
        // Any non-empty u_id counts as a user. clearUser sets it back to "", after which this
        // returns false.
        return !PreferenceUtils.getPrefString(context,"u_id","").equals("");
    }

    public static void clearUser(Context context){
        PreferenceUtils.setPrefString(context, "u_id", "");
        PreferenceUtils.setPrefString(context, "u_nickname", "");
        PreferenceUtils.setPrefString(context, "u_cover", "");
        PreferenceUtils.setPrefString(context, "u_rank", "");
        PreferenceUtils.setPrefString(context, "u_score", "");
        PreferenceUtils.setPrefString(context, "u_favor_count", "");
        PreferenceUtils.setPrefString(context, "u_post_count", "");
        PreferenceUtils.setPrefString(context, "u_comment_count", "");
        PreferenceUtils.setPrefString(context, "u_argued_count", "");
        PreferenceUtils.setPrefString(context, "u_goods_count", "");
        PreferenceUtils.setPrefString(context, "u_agree_count", "");
        PreferenceUtils.setPrefString(context, "u_remark", "");
        //清除帐号密码
        setUserName(context,"");
        setPassword(context,"");
    }

    /*
    *  登录帐号密码
    * */
    public static void setUserName(Context context,String username) {
        PreferenceUtils.setPrefString(context, "user_name", username);
    }
    public static void setPassword(Context context,String password) {
        PreferenceUtils.setPrefString(context, "user_password", password);
    }

    /**
     * Both getters return "" after clearUser or when nothing has been saved.
     */
    public static  String getUserName(Context context) {
       return PreferenceUtils.getPrefString(context,"user_name","");
    }
    public static  String getPassword(Context context) {
        return PreferenceUtils.getPrefString(context,"user_password","");
    }
}
