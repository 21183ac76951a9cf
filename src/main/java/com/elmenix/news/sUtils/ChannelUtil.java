/*
 * Returns the distribution channel that the Walle library stored in the installed APK, and falls
 * back to "beta" when the channel is missing or empty.
 */
package com.elmenix.news.sUtils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelUtil {
    private static final String CHANNEL_KEY = "bdChannel";
    private static final String CHANNEL_VERSION_KEY = "bdClientVersion";

    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            channel = "beta";
        }
        return channel;
    }
}
