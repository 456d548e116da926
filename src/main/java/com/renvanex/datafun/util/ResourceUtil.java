package com.renvanex.datafun.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ResourceUtil {
	private static final String PREFERENCES = "datafun";

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public static String getPreferences(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void savePreferences(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static boolean isSdcardReady() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root, ending in a separator.
	 */
	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
	}

	/**
	 * Whether a file exists at that path below the external storage root.
	 */
	public static boolean isSdcardFileExist(String relativePath) {
		return isSdcardReady() && isFileExist(getSdcardPath() + relativePath);
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}
}
