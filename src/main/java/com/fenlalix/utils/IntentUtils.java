/*
 * Builds, without starting, the Intents that open app screens and the system browser; callers hand
 * the result to startActivity. The article screens all receive the numeric id as a String extra
 * under the key articalId.
 */
package com.fenlalix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlalix.activity.DetailNewsActivity;
import com.elmenix.news.activity.LiveNewsActivity;
import com.elmenix.news.activity.NewsCommentsActivity;
import com.elmenix.news.activity.RegistActivity;
import com.elmenix.news.community.activitys.UserCenterMineActivity;

public class IntentUtils {

    // 系统浏览器跳转
    public static Intent toSystemBrowser(String redirectUrl) {
        // The URL is parsed as given; ACTION_VIEW lets the system pick an app that handles its
        // scheme.
        Uri uri = Uri.parse(redirectUrl);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    //注册页
    public static Intent toRegistActivity(Context context) {
        return new Intent(context, RegistActivity.class);
    }

    //评论页
    public static Intent toNewsCommentsActivity(Context ctx, int id) {
        Intent i = new Intent(ctx, NewsCommentsActivity.class);
        // The id is turned into text, for example 42 becomes "42", so the receiving screen must
        // read it as a String extra.
        i.putExtra("articalId", id + "");
        return i;
    }

    //普通新闻详细页
    public static Intent toNewsDetailActivity(Context ctx, int id) {
        Intent i = new Intent(ctx, DetailNewsActivity.class);
        i.putExtra("articalId", id + "");
        return i;
    }

    //直播详细页
    public static Intent toLiveNewsActivity(Context context, int id) {
        Intent intent = new Intent(context, LiveNewsActivity.class);
        intent.putExtra("articalId", id + "");
        return intent;
    }

    // 个人中心页
    public static Intent toUserCenterMineActivity(Context context){
        Intent intent = new Intent(context,UserCenterMineActivity.class);
        return intent;
    }
}
