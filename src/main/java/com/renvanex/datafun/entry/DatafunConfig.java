/*
 * Holds process-wide settings read at start: the debug flag and the upload host. debug is true
 * only when external storage is ready and the marker file exists. The host is replaced by a
 * manifest meta-data value when one is present.
 */
package com.renvanex.datafun.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.datafun.util.LogUtil;
import com.renvanex.datafun.util.ResourceUtil;

public class DatafunConfig {
	public static String URL_HOST = "https://collect.example/msgpack";
	private static boolean debug;

	public static boolean isDebug() {
		return debug;
	}

	public static void init(Context context) {
		if (ResourceUtil.isSdcardReady())
			debug = ResourceUtil.isSdcardFileExist(".bftj/sdk/debug");
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			Bundle bundle = info.metaData;
			// A manifest without meta-data leaves bundle null. The resulting exception is caught
			// and URL_HOST keeps its current value.
			if (bundle.containsKey("YMN_DATAFUN_URL")) {
				URL_HOST = String.valueOf(bundle.get("YMN_DATAFUN_URL"));
				LogUtil.w("reset url " + URL_HOST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
