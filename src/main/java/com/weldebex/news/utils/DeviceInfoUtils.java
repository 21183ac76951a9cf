package com.weldebex.news.utils;

import android.os.Build;

/**
 * Values come from android.os.Build and stay fixed for the device.
 */
public class DeviceInfoUtils {
	// 获取机型
	public static String getModel() {
		String model = Build.MODEL;
		return model;
	}

	// 获取品牌
	public static String getManufacturer() {
		String manufacturer = Build.MANUFACTURER;
		return manufacturer;
	}

}
