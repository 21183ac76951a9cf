/*
 * Reads and writes screen brightness at two levels: the system setting, through Settings.System on
 * the activity's ContentResolver, and one activity window, through LayoutParams.screenBrightness,
 * a 0 to 1 fraction scaled from 0 to 255 input. One shared instance acts on whichever Activity was
 * last passed to getInstance.
 */
package com.fenlalix.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public class BrightUtils {
    @SuppressLint("StaticFieldLeak")
    private static final BrightUtils mInstance = new BrightUtils();
    @SuppressLint("StaticFieldLeak")
    private static Activity mActivity;

    /**
     * Each call replaces the Activity that every method uses, so fetch the instance from the
     * current screen before each use.
     */
    public static BrightUtils getInstance(Activity activity) {
        mActivity = activity;
        return mInstance;
    }

    /**
     * 获取当前屏幕模式
     * @return 0:手动 , 1:自动
     */
    public int getScreenMode() {
        // Returns 0, manual mode, when the setting can't be read.
        int screenMode = 0;
        try {
            screenMode = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenMode;
    }

    /**
     * 获取当前屏幕亮度值 0--255
     */
    public int getScreenBrightness() {
        // Returns 255, full brightness, when the setting can't be read.
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return screenBrightness;
    }

    /**
     * @param mode android:1为自动调节屏幕亮度,0为手动调节屏幕亮度
     */
    public void setScreenMode(int mode) {
        try {
            Settings.System.putInt(mActivity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置系统屏幕的亮度值（切换为手动模式后写入并通知变化）
     */
    private void saveBrightness(ContentResolver resolver, int brightness) {
        // Forces manual mode so the stored value is used rather than automatic adjustment; unlike
        // setScreenMode, errors here are not caught and reach the caller.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        // Notifies observers of the brightness setting URI so they pick up the new value.
        resolver.notifyChange(uri, null);
    }

    /**
     * 设置当前屏幕亮度值 0--255，并使之生效
     */
    public void setScreenBrightness(int brightness) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 255 gives 1.0 and 128 about 0.50; the window changes at once, then the same value is
        // also written system-wide.
        layoutParams.screenBrightness = brightness / 255.0F;
        mActivity.getWindow().setAttributes(layoutParams);
        saveBrightness(mActivity.getContentResolver(), brightness);
    }

    /**
     * 只是改变某界面的亮度
     * @param value 亮度值 0--255，-1 表示跟随系统
     */
    public void setCurrentAppScreenBrightness(float value) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // -1 is kept unscaled so the window follows the system brightness.
        if (value == -1) {
            layoutParams.screenBrightness = value;
        } else {
            // Values at or below 0 become 1, so 0 yields about 0.004 instead of a fully dark
            // window; values over 255 are not capped.
            value = value <= 0 ? 1 : value;
            layoutParams.screenBrightness = value / 255.0F;
        }
        window.setAttributes(layoutParams);
    }
}
