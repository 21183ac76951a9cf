/*
 * Static helpers that answer device questions. Several of them reach system services and resources
 * through NewsApplication.mInstance, so they must not run before that field is set. getDeviceId
 * and getScreenSize use the Context passed in instead. The permission checks pair with
 * getPermissions, whose answer arrives later through the activity callback rather than as a return
 * value.
 */
package com.elmenix.news.sUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elmenix.news.NewsApplication;

/**
 * Device facts: permissions, network state, device id, screen and navigation bar sizes.
 */
public class DeviceUtils {

    public static boolean hasPermission(String permission) {
        // Only checks the current grant against the application context; it never asks the user.
        return ContextCompat.checkSelfPermission(NewsApplication.mInstance, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True when every one of the permissions is held. */
    public static boolean hasAppPermissions(String[] permissions) {
        // Stops at the first missing permission. An empty array returns true, and a null array
        // throws NullPointerException.
        for (String permission : permissions) {
            if (!hasPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult. */
    public static void getPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) NewsApplication.mInstance
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is unavailable or no network is active; both callers below treat
        // that as no connection.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnectInternet() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /** True when the active network is mobile data. */
    public static boolean isMobile() {
        NetworkInfo info = activeNetwork();
        // Only TYPE_MOBILE counts, so Wi-Fi, other types and no network all return false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The IMEI where the phone permission allows it, otherwise the ANDROID_ID. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone permission, getDeviceId throws SecurityException. It is caught and
            // logged so the ANDROID_ID fallback still runs.
            id = tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            LogUtils.e("DeviceUtils", e.toString());
        }
        // Also covers a null or empty result, for example when the telephony service is missing.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // This can still be null if ANDROID_ID is unavailable, so callers must handle a null id.
        return id;
    }

    public static boolean checkDeviceHasNavigationBar() {
        Resources res = NewsApplication.mInstance.getResources();
        // Looks up a framework bool by name; getIdentifier returns 0 when it is absent, which
        // yields false instead of a Resources.NotFoundException.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    public static int getNavigationBarHeight() {
        Resources res = NewsApplication.mInstance.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        // Returns the framework dimension whether or not a bar is actually shown, so combine it
        // with checkDeviceHasNavigationBar; if the dimension is missing, the result is 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // These are the current display metrics, so width and height swap with orientation.
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before the int cast to round to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28 pixels.
        return (int) (dp * NewsApplication.mInstance.getResources().getDisplayMetrics().density + 0.5f);
    }
}
