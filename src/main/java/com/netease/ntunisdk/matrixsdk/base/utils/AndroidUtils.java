/*
 * Reads two device facts: the ANDROID_ID secure setting and the Build model string.
 */
package com.netease.ntunisdk.matrixsdk.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AndroidUtils {

	// 设备id，取ANDROID_ID，取不到时为空串
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Callers can append the result without a null check.
		return id == null ? "" : id;
	}

	// 设备型号
	public static String getMobileModel() {
		return Build.MODEL;
	}
}
