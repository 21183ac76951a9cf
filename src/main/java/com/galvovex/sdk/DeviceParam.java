/*
 * Gathers a snapshot of device facts (an identifier, model, brand, OS version, screen size,
 * network type, carrier prefix and last known location) and keeps them as strings in one shared
 * instance. newInstance builds that instance on the first call that passes a non-null Context, and
 * the constructor runs initParams, which calls a private getter for each of its fields that is
 * still empty. A field that cannot be read stays empty, so calling initParams again later retries
 * just those fields, for example location once a provider has a cached fix.
 */
package com.galvovex.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;
import java.util.UUID;

public class DeviceParam {

    protected static final String TAG = "REC";

    /**
     * Shared instance; stays null until newInstance first gets a non-null Context.
     */
    private static DeviceParam instance = null;

    protected Context ctx;

    /*纬度*/
    protected String lat = "";
    /*经度*/
    protected String lon = "";
    /*设备ID*/
    protected String devId = "";
    /*设备品牌*/
    protected String devClass = Build.BRAND;
    /*设备型号*/
    protected String devType = "";
    /*操作系统*/
    protected String os = "Android";
    /*操作系统版本*/
    protected String osv = Build.VERSION.RELEASE;
    /*设备屏幕高度*/
    protected String height = "";
    /*设备屏幕宽度*/
    protected String width = "";
    /*网络连接类型*/
    protected String net = "";
    /*运营商信息*/
    protected String pro = "";

    private DeviceParam(Context ctx){
        this.ctx = ctx;
        initParams();
    }

    /**
     * A null Context returns whatever instance exists, possibly null. Once the instance is built,
     * later calls return the same object and ignore the Context passed in, so every field keeps
     * the values read through the first Context.
     */
    public static DeviceParam newInstance(Context ctx){
        if(ctx == null){
            return instance;
        }

        if(instance == null){
            instance = new DeviceParam(ctx);
        }
        return instance;
    }

    /**
     * Each empty-string check lets this run again without overwriting values already read. lat and
     * lon are refilled together whenever either one is empty.
     */
    public void initParams(){
        if("".equals(devId)) devId = getDeviceID(ctx);
        if("".equals(devType)) devType = getDevType();
        if("".equals(net)) net = getCurrentNetType(ctx);
        if("".equals(pro)) pro = getPro(ctx);
        if("".equals(height)) height = getHeight(ctx);
        if("".equals(width)) width = getWidth(ctx);
        if("".equals(lat) || "".equals(lon)) getLatLon(ctx);
    }

    //获取设备ID
    private String getDeviceID(Context ctx) {
        // Tries four sources in order and keeps the first non-empty result: telephony device ID,
        // Wi-Fi MAC without colons, Android ID, then a random UUID. Each step has its own
        // try/catch, so a missing permission or a null service moves on to the next source instead
        // of failing the whole lookup.
        String deviceId = "";
        try{
            deviceId = getIMEIStatus(ctx);
        }catch(Exception e){
            e.printStackTrace();
        }
        if(deviceId==null||"".equals(deviceId)){
            try{
                // A null MAC throws on replace; the catch leaves deviceId as it was. Android 6 and
                // later give every app the same 02:00:00:00:00:00, which names no device.
                String mac = getLocalMac(ctx);
                if (!"02:00:00:00:00:00".equals(mac)) deviceId = mac.replace(":", "");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(deviceId==null||"".equals(deviceId)){
            try{
                deviceId = getAndroidId(ctx);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(deviceId==null||"".equals(deviceId)){
            try{
                // Last resort: a random UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes
                // the 32-character 123e4567e89b12d3a456426614174000. It is not saved anywhere
                // else, so it lasts only as long as this instance.
                UUID uuid = UUID.randomUUID();
                deviceId = uuid.toString().replace("-", "");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    //获取设备唯一ID
    private String getIMEIStatus(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission this throws SecurityException, which the try/catch in
        // getDeviceID absorbs.
        String deviceId = tm.getDeviceId();
        return deviceId;
    }

    //获取设备的MAC地址
    private String getLocalMac(Context context) {
        WifiManager wifi = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }

    //获取Android设备ID
    private String getAndroidId(Context context) {
        String ANDROID_ID = Settings.System.getString(ctx.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return ANDROID_ID;
    }

    //获取设备型号
    private String getDevType(){
        return Build.MODEL;
    }

    //获取网络连接类型
    private String getCurrentNetType(Context ctx){
        // Possible results are the literal string "null" when there is no active network, "WIFI",
        // "2G", "3G" or "4G" for the listed mobile subtypes, and "Unknown" for anything else, such
        // as a mobile HSPA+ link or an Ethernet connection.
        String type = "Unknown";
        ConnectivityManager connectMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        if (info == null) {
            type =  "null";
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            type =  "WIFI";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subType = info.getSubtype();
            if (subType == TelephonyManager.NETWORK_TYPE_CDMA
                    || subType == TelephonyManager.NETWORK_TYPE_GPRS
                    || subType == TelephonyManager.NETWORK_TYPE_EDGE) {
                type = "2G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                    || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                    || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                type = "3G";
            } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {// LTE是3g到4g的过渡，是3.9G的全球标准
                type = "4G";
            }
        }
        return type;
    }

    //获取运营商信息
    private String getPro(Context ctx){
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String result = tm.getSubscriberId();
        // Keeps the first five digits, so 46000123456789 becomes 46000. In an IMSI these are the
        // three-digit mobile country code and the first two digits of the network code. A null or
        // shorter value is returned unchanged.
        if(result != null && result.length()> 5){
            result = result.substring(0, 5);
        }
        return result;
    }

    //获取纬度，经度
    private void getLatLon(Context ctx){
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so a disabled provider is never
        // queried.
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        try{
            // Only cached fixes are read, preferring GPS, then network, then passive. No new fix
            // is requested, so a device with no cached fix leaves lat and lon empty.
            if(providers.contains(LocationManager.GPS_PROVIDER)){
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if(location == null && providers.contains(LocationManager.NETWORK_PROVIDER)){
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if(location == null && providers.contains(LocationManager.PASSIVE_PROVIDER)){
                location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }

            Log.i(TAG, " location: " + location);
            if (location != null) {
                this.lat = location.getLatitude() + "";
                this.lon = location.getLongitude() + "";
            }
            Log.i(TAG, "lat:" + lat + "\t lon:" + lon);
        } catch (SecurityException e){
            // Reached when location permission is missing; lat and lon then keep their previous
            // values.
            e.printStackTrace();
        }

    }

    //获取屏幕高度
    private String getHeight(Context ctx){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager)  ctx.getSystemService(Context.WINDOW_SERVICE);
        // Fills dm from the default display. heightPixels is a pixel count, for example 2340,
        // returned as the string "2340".
        mWm.getDefaultDisplay().getMetrics(dm);
        int heightPixels = dm.heightPixels;

        return  String.valueOf(heightPixels);
    }

    //获取屏幕宽度
    private String getWidth(Context ctx){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager mWm = (WindowManager)  ctx.getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;

        return String.valueOf(widthPixels);
    }

    //获取os
    private  String getOs() {
        // The model and SDK level are joined with no separator: model X1, SDK 30 and release 11
        // give "X130,11".
        return Build.MODEL + Build.VERSION.SDK + "," + Build.VERSION.RELEASE;
    }
    //获取osv
    private  String getOsv() {
        return Build.VERSION.RELEASE;
    }

}
