/*
 * Application object for the news app: onCreate stores the instance in a static field, initialises
 * xUtils and the dialog helper, and stops there when running in the LeakCanary analyzer process.
 * Otherwise it goes on to start the Reservoir cache, UMeng share and analytics, the user data,
 * JPush and the X5 web core, in that order. Social platform keys are registered earlier, by an
 * instance initializer that runs while the object is constructed. Static getters expose the
 * instance, a shared map of playing video positions and a lazily opened xUtils database, while
 * getChannels and setChannels hold a tab list that other code supplies.
 */
package com.elmenix.news;

import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.anupcowkur.reservoir.Reservoir;
import com.elmenix.news.model.TabModel;
import com.elmenix.news.sUtils.AndfixManager;
import com.elmenix.news.sUtils.ChannelUtil;
import com.elmenix.news.sUtils.DeviceUtils;
import com.elmenix.news.sUtils.UserUtils;
import com.elmenix.news.utils.UsrPreference;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import com.dou361.dialogui.DialogUIUtils;

import org.xutils.DbManager;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class NewsApplication extends MultiDexApplication {

    /**
     * Tab list held on the application object; it stays null until setChannels is called, and
     * getChannels hands back that same list reference.
     */
    ArrayList<TabModel> channels;

    public static int hasRemoveArtical = 0;
    /**
     * Assigned first thing in onCreate, so getContext returns null for any caller that runs before
     * Application.onCreate.
     */
    public static NewsApplication mInstance ;

    /** Which list position's inline video is playing; cleared when the page changes. */
    private static final Map<Integer, Boolean> clickMap = new HashMap<>();

    /**
     * Created on first use by getmDbManager and then reused for the life of the process.
     */
    private static DbManager mDbManager;

    public static Map<Integer, Boolean> getClickMap() {
        return clickMap;
    }

    public static android.content.Context getContext() {
        return mInstance;
    }

    /** The browsing-history database (table browse_record, DBxUtils). */
    public static synchronized DbManager getmDbManager() {
        if (mDbManager == null) {
            mDbManager = x.getDb(new DbManager.DaoConfig().setDbName("news.db").setDbVersion(1));
        }
        return mDbManager;
    }

    private void initX5() {
        // Both callbacks are empty, so the X5 initialisation result is not acted on here.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    private void initUser() {
        UserUtils.getInstanse().prepareData();
    }

    /**
     * Whole seconds taken when the class loads; integer division drops the remainder, e.g. 12,345
     * ms gives 12.
     */
    public static long appTime = System.currentTimeMillis()
            / 1000;

    private void initAndFix() {
        AndfixManager.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any library init, so helpers that call getContext during startup already see
        // this instance.
        mInstance = this ;
        x.Ext.init(this);
        DialogUIUtils.init(this);
        // The xUtils and dialog init above run in every process, including the analyzer one; only
        // the steps below are skipped there.
        if (LeakCanary.isInAnalyzerProcess(this)) {

            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        try {
            // Cache size is 1024 * 10 = 10240; an init failure is only printed, and the remaining
            // startup steps still run.
            Reservoir.init(this, 1024 * 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initUMeng();
        initUser();
        initUMeng();
        // initJPush reads the stored user id, which RegistActivity writes under
        // UsrPreference.userid after a successful registration.
        initJPush();
        initX5();
    }

    public boolean isConnectInternet() {
        return DeviceUtils.isConnectInternet();
    }

    {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //微信 appid appsecret
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET","http://sns.whalecloud.com");
        //新浪微博 appkey appsecret
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // QQ和Qzone appid appkey
    }

    private void initUMeng() {
        UMShareAPI.get(this);

        Config.DEBUG = true;
        // The analytics channel comes from ChannelUtil and is also logged at error level under the
        // tag 渠道.
        MobclickAgent.UMAnalyticsConfig mAnalyticsConfig = new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this));
        MobclickAgent.startWithConfigure(mAnalyticsConfig);
        Log.e("渠道",ChannelUtil.getChannel(this) );
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // Anonymous subclass with no overrides, so the default builder behaves like
        // BasicPushNotificationBuilder.
        JPushInterface.setDefaultPushNotificationBuilder(new BasicPushNotificationBuilder(this) {});

        //登录成功后设置
        String userId = UsrPreference.getData(this,
                UsrPreference.userid, "");
        // An alias is set only when a user id was saved; the "" default means nobody has logged
        // in, and the callback ignores the result code.
        if (!TextUtils.isEmpty(userId)) {
            JPushInterface.setAlias(this, userId, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {

                }
            });
        }
    }

    public ArrayList<TabModel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<TabModel> channels) {
        this.channels = channels;
    }

}
