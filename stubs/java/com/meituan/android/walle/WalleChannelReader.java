// Stand-in for Walle's WalleChannelReader: reads the channel written into a release APK's signing block;
// this build carries none, so there is no channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {
    private WalleChannelReader() {
    }

    public static String getChannel(Context context) {
        return null;
    }
}
