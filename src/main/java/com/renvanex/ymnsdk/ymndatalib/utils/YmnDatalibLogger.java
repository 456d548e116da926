/*
 * Writes info messages to the Android log under the data library's own tag.
 */
package com.renvanex.ymnsdk.ymndatalib.utils;

import android.util.Log;

public class YmnDatalibLogger {
    private static final String TAG = "ymndatalib";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
