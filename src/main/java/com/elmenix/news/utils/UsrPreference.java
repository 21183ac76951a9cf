/*
 * Stores app and user settings in one private SharedPreferences file, with public key-name
 * constants used across the app. Typed setData/getData overloads handle strings, booleans and
 * ints; tab and read-article lists are stored as fastjson text, while setObject, setList and
 * setMap store Serializable values as Base64 text of Java serialization through the private put
 * and get. clear removes the login-related keys, and isFirstOpenAfterUpgrade keeps a stored
 * version number.
 */
package com.elmenix.news.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.elmenix.news.NewsApplication;
import com.elmenix.news.community.utils.UserInfoUtils;
import com.elmenix.news.dto.NewsTypeRef;
import com.elmenix.news.model.TabModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UsrPreference {
    /**
     * These are key names, not stored data; other classes pass them to setData/getData, e.g.
     * NewsShareUtils reads userid and pwd.
     */
    public static String userid = "userid";

    public static String pwd = "pwd";

    public static String push = "push";

    public static String refresh = "refresh";

    public static String gprs = "gprs";
    public static String mid = "mid";//帖子id
    public static String rank = "rank";//等级

    public static String IS_FIRST_OPEN_APP = "IS_FIRST_OPEN_APP";
    // 头像url
    public static String faceurl = "faceurl";
    public static String newsid = "newsid";
    public static String numComm = "numcomm";
    public static String userName = "usrname";
    public static String tabList = "tabList";
    public static String tabListAll = "tabListAll";
    public static String IS_NEED_SHOW_MAIN_TIP = "hometip";
    public static String signSaveState = "signstate";
    public static String sexSaveState = "sexstate";
    public static String accstate = "accstate";
    public static String areastate = "areastate";
    public static String level = "level";//等级
    public static String isjournalist = "isjournalist";//是否记者

    /**
     * Every method opens this same file, so all keys share one namespace, and a key written with
     * one type must be read with the same type or SharedPreferences throws ClassCastException.
     */
    private static String filename = "newsclient";

    public static void setData(Context ctx, String key, String value) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        // apply updates memory at once and writes to disk in the background, so a following
        // getData already sees the new value.
        ps.edit().putString(key, value).apply();
    }

    public static String getData(Context ctx, String key, String defaultValue) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return ps.getString(key, defaultValue);
    }

    public static void setData(Context ctx, String key, boolean value) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        ps.edit().putBoolean(key, value).apply();
    }

    public static boolean getData(Context ctx, String key, boolean defaultValue) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return ps.getBoolean(key, defaultValue);
    }

    public static void setData(Context ctx, String key, int value) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        ps.edit().putInt(key, value).apply();
    }

    public static int getData(Context ctx, String key, int defaultValue) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        return ps.getInt(key, defaultValue);
    }

    /**
     * Removes only login-related keys; tabs, read history and the version record survive.
     * UserInfoUtils.clearUser runs before these removals are applied.
     */
    public static void clear(Context ctx) {

        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = ps.edit();

        editor.remove(userid);
        editor.remove(mid);
        editor.remove(pwd);
        editor.remove(userName);
        editor.remove(level);
        editor.remove(faceurl);
        editor.remove(pwd);
        editor.remove(isjournalist);
        editor.remove(rank);


        UserInfoUtils.clearUser(ctx);

        editor.apply();
    }

    // 清除历史记录
    public static void clearBrowserRecord(Context ctx) {
        SharedPreferences ps = ctx.getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ps.edit();
        editor.remove(HAD_READ_ARTICALS);
        editor.apply();
    }

    /**
     * Stores the list as fastjson JSON text under the caller's key.
     */
    public static void saveArrayList(Context ctx, ArrayList datas, String id) {
        String strData = JSON.toJSONString(datas);
        setData(ctx, id, strData);
    }

    /**
     * save the show tabs
     *
     * @param ctx
     * @param data
     */
    public static void saveTabInfo(Context ctx, ArrayList data) {
        String strData = JSON.toJSONString(data);
        setData(ctx, tabList, strData);
    }

    /**
     * getTabModels
     *
     * @param ctx
     * @return
     */
    public static ArrayList<TabModel> getTabInfo(Context ctx) {
        // An empty stored string means nothing was saved, and null is returned rather than an
        // empty list, so callers must check for null.
        String strData = getData(ctx, tabList, "");
        ArrayList<TabModel> tabModels = null;
        if (!"".equals(strData)) {
            tabModels = JSON.parseObject(strData,
                    NewsTypeRef.sharePreTabModels);
        }
        return tabModels;
    }

    /**
     * save request all origin data
     *
     * @param ctx
     * @param data
     */
    public static void saveAllTabInfo(Context ctx, ArrayList data) {
        String strData = JSON.toJSONString(data);
        setData(ctx, tabListAll, strData);
    }

    public static ArrayList<String> getAllTabInfo(Context ctx) {
        String strData = getData(ctx, tabListAll, "");
        ArrayList<String> tabModelNames = null;
        // Parses the JSON written by saveAllTabInfo; null when nothing is saved.
        if (!"".equals(strData)) {
            tabModelNames = JSON.parseObject(strData,
                    NewsTypeRef.sharePreString);
        }
        return tabModelNames;
    }

    public static final String HAD_READ_ARTICALS = "had_read_articals";

    public static ArrayList<Integer> getHadReadArticals(Context context) {
        String strData = getData(context, HAD_READ_ARTICALS, "");
        // Unlike the tab getters, an empty list is returned when nothing is stored.
        if (TextUtils.isEmpty(strData)) {
            return new ArrayList<Integer>();
        } else {
            return JSON.parseObject(strData, NewsTypeRef.sharePreInteger);
        }
    }

    /**
     * 判断是否是升级后首次打开app
     *
     * @return
     */
    public static boolean isFirstOpenAfterUpgrade() {
        // Reads the stored version through NewsApplication.mInstance and compares it with the
        // constant 510: stored 0 (no record) writes 510 and returns true, and the next call reads
        // 510 and returns false.
        boolean isFirst = false;
        final int versionCode = getData(NewsApplication.mInstance, RECORD_VERSION, 0);
        if (versionCode != 510) {
            setData(NewsApplication.mInstance, RECORD_VERSION, 510);
            isFirst = true;
        }
        return isFirst;
    }

    static final String RECORD_VERSION = "recordVersion"; //版本号纪录

    /**
     * 存入对象
     *
     * @param context
     * @param key
     * @param obj
     */
    public static <T extends Serializable> void setObject(Context context, String key, T obj) {
        // Serialization errors are printed and swallowed, and since put throws before writing, the
        // previous stored value stays in place.
        try {
            put(context, key, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得对象
     *
     * @param context
     * @param key
     * @param <T>
     * @return
     */
    public static <T extends Serializable> T getObject(Context context, String key) {
        // Null when nothing is stored or reading fails; the cast is unchecked, so a wrong T
        // surfaces only where the caller uses the result.
        T readobject = null;
        try {
            readobject = (T) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return readobject;
    }

    /**
     * 设置list
     *
     * @param context
     * @param key
     * @param list
     */
    public static void setList(Context context, String key, List<? extends Serializable> list) {
        // The list object itself must be serializable, e.g. ArrayList, not only its elements, or
        // ObjectOutputStream throws NotSerializableException and nothing is saved.
        try {
            put(context, key, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据key获取list
     *
     * @param context
     * @param key
     * @return
     */
    public static <E extends Serializable> List<E> getList(Context context, String key) {
        List<E> list = null;
        try {
            list = (List<E>) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 设置map
     *
     * @param context
     * @param key
     * @param map
     * @param <K>
     * @param <V>
     */
    public static <K extends Serializable, V extends Serializable> void setMap(Context context, String key, Map<K, V> map) {
        try {
            // The same rule as setList applies: the map implementation must be serializable, e.g.
            // HashMap.
            put(context, key, map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <K extends Serializable, V extends Serializable> Map<K, V> getMap(Context context, String key) {
        Map<K, V> map = null;
        try {
            map = (Map<K, V>) get(context, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;

    }

    /**
     * put object
     *
     * @param context
     * @param key
     * @param obj
     * @throws IOException
     */
    private static void put(Context context, String key, Object obj) throws IOException {
        // putString with null removes the key in SharedPreferences, so a later get finds nothing
        // and returns null.
        if (obj == null) {
            setData(context, key, null);
        } else {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // Base64 lets the serialized bytes live in a string preference; DEFAULT adds line
            // breaks, which the matching decode in get accepts.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            baos.close();
            oos.close();
            setData(context, key, objectVal);
        }

    }

    private static Object get(Context context, String key) throws IOException, ClassNotFoundException {
        Object obj = null;
        String wordBase64 = getData(context, key, "");
        // An empty or absent value yields null; otherwise the text is decoded and deserialized,
        // and a stored class whose serialized form no longer matches throws, which the public
        // getters turn into null.
        if (TextUtils.isEmpty(wordBase64)) {
        } else {
            byte[] objBytes = Base64.decode(wordBase64.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            obj = ois.readObject();
            bais.close();
            ois.close();
        }
        return obj;
    }
}
