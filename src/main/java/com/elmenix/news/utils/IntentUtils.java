/*
 * Builds the Intents that open each screen of the app, filling in the extras the target reads;
 * callers start them themselves. Several targets share extra keys: "mediaUrl" for the image, VR
 * and video screens and "articalId" for article screens. The id's type differs per builder, so
 * each screen must read the type its builder puts in.
 */
package com.elmenix.news.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenlalix.activity.DetailNewsActivity;
import com.fenlalix.activity.MainNewActivity;
import com.elmenix.news.activity.BigImgActivity;
import com.elmenix.news.activity.CallActivity;
import com.elmenix.news.activity.CategoryListActivity;
import com.elmenix.news.activity.CommentListAty;
import com.elmenix.news.activity.ForgetPwdActivity;
import com.elmenix.news.activity.LiveNewsActivity;
import com.elmenix.news.activity.NewsCommentsActivity;
import com.elmenix.news.activity.NewsH5Activity;
import com.elmenix.news.activity.NewsVRActivity;
import com.elmenix.news.activity.NewsVideoPlayerActivity;
import com.elmenix.news.activity.PayNewsPaperActivity;
import com.elmenix.news.activity.PaySuccessActivity;
import com.elmenix.news.activity.RegistActivity;
import com.elmenix.news.activity.VRDetailActivity;

public class IntentUtils {
    /**
     * needResult travels as the boolean extra "need_result"; whether the screen is started for a
     * result is still the caller's choice.
     */
    public static Intent toH5Activity(Context ctx, String url, boolean needResult) {
        Intent intent = new Intent();
        intent.setClass(ctx, NewsH5Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("need_result", needResult);
        return intent;
    }

    public static Intent toPayNewspaper(Context ctx) {
        Intent intent = new Intent(ctx, PayNewsPaperActivity.class);
        return intent;
    }

    public static Intent toPaySuccess(Context ctx) {
        Intent intent = new Intent(ctx, PaySuccessActivity.class);
        return intent;
    }

    public static Intent toCallActivity(Context ctx) {
        Intent intent = new Intent(ctx, CallActivity.class);
        return intent;
    }

    public static Intent toBigImgActivity(Context ctx, String imgPath) {
        Intent i = new Intent(ctx, BigImgActivity.class);
        i.putExtra("mediaUrl", imgPath);
        return i;
    }

    public static Intent toVRActivity(Context ctx, String vrPath) {
        Intent i = new Intent(ctx, NewsVRActivity.class);
        i.putExtra("mediaUrl", vrPath);
        return i;
    }

    public static Intent toVideoPlayActivity(Context ctx, String videoUrl) {
        Intent i = new Intent(ctx, NewsVideoPlayerActivity.class);
        i.putExtra("mediaUrl", videoUrl);
        return i;
    }

    /**
     * Implicit view intent with no context or target class; the system picks an app for the URL,
     * and starting it throws ActivityNotFoundException when none can handle it.
     */
    public static Intent toSystemBrowser(String redirecturl) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setData(Uri.parse(redirecturl));
        return i;
    }

    /**
     * Here articalId is stored as an int extra, as in toCommentListAty, while the three builders
     * at the end store it as a String.
     */
    public static Intent toVRDetailActivity(Context ctx, int articalId) {
        Intent i = new Intent(ctx, VRDetailActivity.class);
        i.putExtra("articalId", articalId);
        return i;
    }

    /**
     * The boxed id is stored as a Serializable Integer. Any screen may be the context.
     */
    public static Intent toCategoryListActivity(Context context, Integer id, String name) {
        Intent i = new Intent(context, CategoryListActivity.class);
        i.putExtra("channel_id", id);
        i.putExtra("channel_id_name", name);
        return i;
    }

    public static Intent toCommentListAty(Context ctx, int articalId) {
        Intent i = new Intent(ctx, CommentListAty.class);
        i.putExtra("articalId", articalId);
        return i;
    }

    public static Intent toForgetPwdActivity(Context context) {
      return  new Intent(context, ForgetPwdActivity.class);
    }

    public static Intent toRegistActivity(Context context) {
        return new Intent(context, RegistActivity.class);
    }

    /**
     * Back to the running main screen; the screens above it (the "My" centre, login, register)
     * are closed.
     */
    public static Intent toMainActivityWithoutCenter(Context context) {
        Intent i = new Intent(context, MainNewActivity.class);
        // With SINGLE_TOP added to CLEAR_TOP, a running main screen is kept and gets this intent
        // through onNewIntent instead of being recreated.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return i;
    }

    public static Intent toNewsCommentsActivity(Context ctx, int id) {
        Intent i = new Intent(ctx, NewsCommentsActivity.class);
        // The id becomes a decimal string, e.g. 42 gives "42", so the receiver must use
        // getStringExtra; getIntExtra on this key would return its default.
        i.putExtra("articalId", ""+id);
        return i;
    }

    public static Intent toNewsDetailActivity(Context ctx, int id) {
        Intent i = new Intent(ctx, DetailNewsActivity.class);
        i.putExtra("articalId", ""+id);
        return i;
    }

    public static Intent toLiveNewsActivity(Context context, int id) {
        Intent i = new Intent(context, LiveNewsActivity.class);
        i.putExtra("articalId", ""+id);
        return i;
    }

}
