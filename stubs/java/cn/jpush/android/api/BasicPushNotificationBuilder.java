// Stand-in for JPush's BasicPushNotificationBuilder: the notification style for pushes (none arrive here).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
