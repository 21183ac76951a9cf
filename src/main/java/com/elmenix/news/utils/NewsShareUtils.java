/*
 * Shares one news item through ShareAction using the platform, title, link, thumbnail and
 * description held in a ShareConfig. handleShare builds content for the chosen platform and starts
 * the share; on success the listener shows a toast and asks the server to add score for the stored
 * user. setConfig swaps the config before the next share.
 */
package com.elmenix.news.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.elmenix.news.R;
import com.elmenix.news.http.BanDaoHttpUtils;
import com.elmenix.news.http.IResponseCallBack;
import com.elmenix.news.model.ResponseModel;
import com.elmenix.news.sUtils.ShareConfig;
import com.elmenix.news.sUtils.StringUtils;
import com.elmenix.news.sUtils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 新闻的分享
 */
public class NewsShareUtils {
    private Activity context;
    private ShareConfig config;
    private ShareAction shareAction;
    UMImage umImage;
    /**
     * Built on the first successful share and reused afterwards.
     */
    private BanDaoHttpUtils mDaoHttpUtils;
    private boolean isFansFestival = false;

    public NewsShareUtils(Activity context, ShareConfig config) {
        this.context = context;
        this.config = config;
        isFansFestival = false;
    }

    public NewsShareUtils(Activity context, ShareConfig config, boolean isFansFestival) {
        this(context, config);
        this.isFansFestival = isFansFestival;
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
    }

    public void share() {
        handleShare();
    }

    /**
     * A fresh ShareAction per call keeps content from an earlier share from carrying over; config
     * must be set, since its platform is read here.
     */
    public void handleShare() {
        shareAction = new ShareAction(context).setCallback(umShareListener);
        // This platform gets plain text only: the title followed directly by the link with no
        // separator, e.g. title "Flood" and link "L1" give "FloodL1". Every other platform gets a
        // web card from shareWeb.
        if (config.getPlatform() == SHARE_MEDIA.SINA) {
            shareAction.withText(StringUtils.nullToEmpty(config.getTitle()) + StringUtils.nullToEmpty(config.getSharelink()));
        } else {
            shareAction.withMedia(shareWeb());
        }
        shareAction.setPlatform(config.getPlatform());
        shareAction.share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("share", "start");
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // onResult is the success callback; the http helper needs the Activity, so it is made
            // here on first use.
            if (mDaoHttpUtils == null) {
                mDaoHttpUtils = new BanDaoHttpUtils(context);
            }
            Log.e("share", "result" + share_media);
            ToastUtils.showNormalMsg("分享成功");

            // Both values default to empty strings, so a user who is not logged in still sends the
            // score request with empty credentials.
            String userid = UsrPreference.getData(context, UsrPreference.userid, "");
            String pwd = UsrPreference.getData(context, UsrPreference.pwd, "");
            // onFailed does nothing, so a failed score request is silent; only success is logged.
            mDaoHttpUtils.addUsrScore(userid, pwd, 3, new IResponseCallBack() {
                @Override
                public void onSuccess(ResponseModel response, int requestCode) {
                    Log.e("TAG", "添加积分成功");
                }

                @Override
                public void onStartLoad() {

                }

                @Override
                public void onFailed(ResponseModel response) {

                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.e("share", "error");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e("share", "cancel" + share_media);
        }
    };


    /**
     * 分享web内容
     */
    private UMWeb shareWeb() {
        UMWeb web = new UMWeb(StringUtils.nullToEmpty(config.getSharelink()));
        web.setTitle(StringUtils.nullToEmpty(config.getTitle()));
        // A non-empty litpic is used as the thumbnail source; when it is null or empty a bundled
        // drawable is used, share_celebrate when isFansFestival is set and app_icon otherwise.
        if (TextUtils.isEmpty(config.getLitpic())) {
            umImage = new UMImage(context, isFansFestival ? R.drawable.share_celebrate : R.drawable.app_icon);
        } else {
            umImage = new UMImage(context, StringUtils.nullToEmpty(config.getLitpic()));
        }
        web.setThumb(umImage);
        web.setDescription(StringUtils.nullToEmpty(config.getDesc()));
        return web;
    }
}
