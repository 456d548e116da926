/*
 * Writes info and error messages to the Android log under one shared tag.
 */
package com.renvanex.ymnsdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ymnsdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
