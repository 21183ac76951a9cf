/*
 * Static helpers for the news app: converting second or millisecond timestamps into formatted
 * strings, choosing a relative date label, wrapping article text in a font tag, and checking
 * external storage, soft keyboard and network state. formatDate depends on calculateLastTime to
 * decide whether a timestamp falls on the current local day.
 */
package com.elmenix.news.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BanDaoUtils {

    public static int deviceWidth = 0;
    public static int deviceHeight = 0;

    /**
     * Built once when the class loads, from the external storage root.
     */
    public static String musicFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/bandao/audio/";



    /**
     * 获得时间(时间戳转换时间)
     * @param timeStamp 时间s
     * @param format 转换格式
     * @return
     */
    public static String formatDateTime(long timeStamp,String format) {
        // The input is in seconds, while Date needs milliseconds.
        timeStamp = timeStamp * 1000;

        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        return sdf.format(date);
    }

    /**
     * 格式化文章字体
     *
     * @param text
     * @return
     */
    public static Spanned formatNewsFont(String text) {
        String htmltext = String.format(
                "<font face=\"黑体\">%s</font>", text);
        return Html.fromHtml(htmltext);
    }

    public static boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * <li>方法名：TimeStampDate
     * <li>@param timestampString 传入参数
     * <li>@param formats 格式
     * <li>@return String 返回值类型
     */
    public static String TimeStampDate(String timestampString,String formats){
        if(timestampString == null || timestampString.equals("")|| timestampString.equals("0"))
            return"";
        String date = "";
        Long timestamp;
        // A 10-digit string is taken as seconds and scaled to milliseconds; any other length is
        // taken as milliseconds. Non-numeric text makes Long.parseLong throw
        // NumberFormatException.
        if (timestampString.length() == 10) {
            timestamp = Long.parseLong(timestampString) *1000;
        } else {
            timestamp = Long.parseLong(timestampString);
        }
        Date d = new java.util.Date(timestamp);
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat(formats);
        date = sdf.format(d);
        return date;
    }

    /**
     * 隐藏输入法键盘
     * @param context 上下文
     * @param v 布局中弹出软键盘的EditText
     */
    public static void hideInputMethod(Context context , View v){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    }

    /**
     * 计算距离第二天0点时间
     */
    public static long calculateLastTime(){

        Calendar calendar = Calendar.getInstance();

        long now = calendar.getTimeInMillis();

        // Moving one day ahead and then zeroing the time fields gives the next local midnight; at
        // 22:00 the result is 7,200,000 ms.
        calendar.add(Calendar.DAY_OF_MONTH,1);

        calendar.set(Calendar.HOUR_OF_DAY,0);

        calendar.set(Calendar.MINUTE,0);

        calendar.set(Calendar.SECOND,0);

        calendar.set(Calendar.MILLISECOND,0);

        return calendar.getTimeInMillis() - now;
    }

    public static String formatDate(long recSec){
        long currentSec = System.currentTimeMillis() / 1000;
        long distance = currentSec - recSec;
        // A zero or negative age, meaning a timestamp at or after the current second, yields an
        // empty string.
        if(distance <= 0){
            return  "";
        }else if(distance <= (60 * 10)){
            return "刚刚";
        }else if(calculateLastTime()/1000L + distance < 24 * 60 * 60){
            return "今日";
        }else{
            return formatSeconds(recSec);
        }
    }
    public static String formatDate(String str){
        return str;
    }

    /**
     * <li>方法名：formatSeconds
     * <li>@param seconds 需要转换的秒
     * <li>@return 返回值类型
     */
    public static String formatSeconds(long seconds){
        java.text.DateFormat format = new java.text.SimpleDateFormat("MM-dd");
        Calendar cal=Calendar.getInstance();
        // Seconds are scaled to milliseconds before formatting as month-day in the default time
        // zone.
        cal.setTimeInMillis(1000L * seconds);
        return format.format(cal.getTime());
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetWorkOk(Context context) {
        boolean workOk = false;
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo[] currentWorks = mgr.getAllNetworkInfo();
            if (currentWorks != null && currentWorks.length > 0) {
                // Returns true as soon as any reported network is in the CONNECTED state; returns
                // false if the service or its list is missing or empty.
                for (NetworkInfo item : currentWorks) {
                    if (item.getState() == NetworkInfo.State.CONNECTED) {
                        workOk = true;
                        break;
                    }
                }
            }
        }
        return workOk;
    }


}
