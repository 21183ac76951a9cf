/*
 * Stores simple user settings and login details in one private SharedPreferences file named
 * newsclient. The public static strings are key names to pass as field; for example, userName
 * stands for the key "usrname". The overloaded setData and getData pairs write and read string,
 * boolean and int values. Each setter commits at once, and clear removes only the account-related
 * keys.
 */
package com.weldebex.news.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UsrPreference
{

    /**
     * Every method opens this same file, so all keys share one namespace.
     */
    private static String filename = "newsclient";

    public static String userid = "userid";

    public static String pwd = "pwd";
    
    public static String push="push";
    
    public static String refresh = "refresh";

    public static String gprs = "gprs";
    /**用户mid*/
    public static String mid = "mid";
    public static String splash = "splash";
    public static String faceurl = "faceurl";
    public static String newsid = "newsid";
    public static String numComm = "numcomm";
    public static String userName = "usrname";
    public static String prouserName = "prouserName";
    public static String homeTip = "hometip";
    
    public static String signSaveState = "signstate";
    
    public static String sexSaveState = "sexstate";//性别m是男 f女

    public static String accstate = "accstate";
    
    public static String areastate = "areastate";
    /**用户级别*/
    public static String level = "level";
    /**是否是媒体*/
    public static String isjournalist  ="isjournalist";

    public static void setData(Context context, String field, String value)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        // commit writes synchronously and its boolean result is ignored. Passing a null value
        // removes the key, since SharedPreferences treats putString with null as a removal.
        preferences.edit().putString(field, value).commit();
        
        
        
    }
    
    

    public static String getData(Context context, String field, String defaultResult)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        // defaultResult is returned when the key was never set. A key has to be read with the same
        // type it was written with, or SharedPreferences throws ClassCastException.
        return preferences.getString(field, defaultResult);
    }
    
    public static void setData(Context context, String field, boolean value)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        // Writing a boolean under a key that held a string replaces the stored type, so later
        // reads of that key must use the boolean getData.
        preferences.edit().putBoolean(field, value).commit();
    }
    
    public static boolean getData(Context context, String field, boolean defaultResult)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return preferences.getBoolean(field, defaultResult);
    }
    
    public static void setData(Context context, String field, int value)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        preferences.edit().putInt(field, value).commit();
    }
    
    public static int getData(Context context, String field, int defaultResult)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return preferences.getInt(field, defaultResult);
    }

    public static void clear(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Removes only userid, mid, pwd, userName, level, faceurl and isjournalist. Settings such
        // as push, refresh, gprs and splash survive this call.
        editor.remove(userid);
        editor.remove(mid);
        editor.remove(pwd);
        editor.remove(userName);
        editor.remove(level);
        editor.remove(faceurl);
        editor.remove(pwd);
        editor.remove(isjournalist);
       
        // All removals take effect together in this single commit.
        editor.commit();
    }
}
