/*
 * Writes to android.util.Log under one fixed tag unless a tag is given. Debug and info output
 * depends on the isDebug switch.
 */
package com.netease.ntunisdk.matrixsdk.base;

import android.util.Log;

/**
 * SDK日志，debug和info只在调试模式下输出
 */
public class SdkLog {
	private static final String TAG = "UniSDK MatrixSDK";

	/**
	 * Public, mutable and static, so setting it affects every later d and i call in the process.
	 */
	public static boolean isDebug = false;

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			// String.valueOf makes a null message print as the text null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
