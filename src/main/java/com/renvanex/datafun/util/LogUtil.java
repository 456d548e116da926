/*
 * Sends library messages to Android's log under the single tag "datafun", at debug, warning or
 * error level.
 */
package com.renvanex.datafun.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "datafun";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void w(String msg) {
		Log.w(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
