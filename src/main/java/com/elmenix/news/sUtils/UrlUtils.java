/*
 * Builds API URLs by joining a fixed base address with string resources formatted from the given
 * arguments. The device-info URL also includes the device id and the distribution channel.
 */
package com.elmenix.news.sUtils;

import android.content.Context;

import com.elmenix.news.R;

/**
 * @url地址工具类
 */
public class UrlUtils {
    public static String getDeviceInfo(Context ctx){
        return "http://app.news.example/news/api_5_1_0/" + ctx.getString(R.string.deviceInfo
                ,DeviceUtils.getDeviceId(ctx), ChannelUtil.getChannel(ctx));
    }
    public static String getVRDetail(Context ctx,int artId){
        return "http://app.news.example/news/api_5_1_0/" + ctx.getString(R.string.vr_detail,artId);
    }
    public static String getCategoryList(Context ctx,int categoryId){
        return "http://app.news.example/news/api_5_1_0/" + ctx.getString(R.string.vr_category,categoryId);
    }
}
