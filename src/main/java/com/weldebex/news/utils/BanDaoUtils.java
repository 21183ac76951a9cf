package com.weldebex.news.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BanDaoUtils {
	/**
	 * Both stay 0 until assigned elsewhere.
	 */
	public static int deviceWidth = 0;
	public static int deviceHeight = 0;
	/**
	 * Ends with a slash so file names can be appended directly.
	 */
	public static String musicFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/bandao/audio/";

	/**
	 * mills is in seconds; for example, 1459841630 becomes 1459841630000 ms.
	 */
	public static String formatDateTime(long mills,String format) {
		Date date = new Date(1000 * mills);
		DateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(date);
	}

	/**
	 * 判断是否有SD卡
	 * 
	 * @return
	 */
	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断时间戳format 1459841630863(13位) or 1459841630(10位)
	 * 
	 * @param date
	 * @return
	 */
	public static String TimeStampDate(String date, String format) {
		String res = "";
		// Null, empty and "0" give an empty string. A 10-digit value is taken as seconds, any
		// other length as milliseconds. Non-numeric text throws NumberFormatException.
		if (date != null && !date.equals("") && !date.equals("0")) {
			if (date.length() == 10)
				date = Long.parseLong(date) * 1000 + "";
			Long timestamp = Long.parseLong(date);
			res = new SimpleDateFormat(format).format(new Date(timestamp));
		}
		return res;
	}

	/**
	 * 隐藏软件盘
	 * 
	 * @param context
	 * @param view
	 */
	public static void hideInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}


	/**
	 * strDate is in seconds. Under one hour gives minutes, so 59 minutes gives "59分钟前". Up to and
	 * including 24 hours gives whole hours, so 90 minutes gives "1小时前". Anything older gives
	 * MM-dd.
	 */
	public static String formatDate(long strDate) {
		Calendar now = Calendar.getInstance();
		long nowMillis = now.getTimeInMillis();
		long dateMillis = strDate * 1000;
		Calendar myCalendar = Calendar.getInstance();
		myCalendar.setTimeInMillis(dateMillis);
		if ((nowMillis - dateMillis) < 60 * 60 * 1000) {
			/*
			 * 小于1小时显示分钟
			 */
			return (nowMillis - dateMillis) / (60 * 1000) + "分钟前";
		} else if ((nowMillis - dateMillis) >= (60 * 60 * 1000)
				&& (nowMillis - dateMillis) <= (24 * 60 * 60 * 1000)) {
			/*
			 * 小于1天显示小时
			 */

			return (nowMillis - dateMillis) / (60 * 60 * 1000) + "小时前";
		} else
			return MessageFormat.format("{0,date,MM-dd}",
					new Object[] { dateMillis });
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

	/**
	 * 判断手机网络连接状态
	 * 
	 * @return
	 */
	public static boolean isNetWorkOk(Context context) {
		// True as soon as any network reports CONNECTED; false when there is no
		// ConnectivityManager or no networks.
		boolean isOk = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						isOk = true;
						break;
					}
				}

			}
		}
		return isOk;

	}
}
