/*
 * Fills the app descriptor fields inherited from AppInfo (package name, version name and code, app
 * id, channel id, SDK version) from the PackageManager at construction. The channel id first comes
 * from ChannelReader applied to the installed APK path. When that yields nothing, it falls back to
 * the manifest meta-data entry.
 */
package com.renvanex.datafun.entry;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.renvanex.a.ChannelReader;
import com.renvanex.datafun.protocol.entity.AppInfo;
import com.renvanex.datafun.util.LogUtil;

public class AppContext extends AppInfo {

	public static final String VER_SDK = "1.1.6";
	private static final String KEY_APP_ID = "TD_SDK_APP_ID";
	private static final String KEY_CHANNEL_ID = "TD_CHANNEL_ID";

	public AppContext(Context context) {
		// If a package lookup throws, the fields set before it keep their values and the later
		// ones, sdkVer included, stay unset.
		try {
			pkgName = context.getPackageName();
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(pkgName, 0);

			verName = info.versionName;
			verCode = String.valueOf(info.versionCode);

			ApplicationInfo aInfo = pm.getApplicationInfo(pkgName,
					PackageManager.GET_META_DATA);
			Bundle bd = aInfo.metaData;

			appId = getMetaDataValue(bd, KEY_APP_ID);
			channelId = getChannelId(context, bd);
			sdkVer = VER_SDK;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private String getChannelId(Context context, Bundle metaData) {
		String apkPath = getApkPath(context);

		if (!TextUtils.isEmpty(apkPath)) {
			channelId = ChannelReader.readChannelId(apkPath);
			LogUtil.d("channelId from afexter " + channelId);
		}

		if (TextUtils.isEmpty(channelId)) {
			channelId = getMetaDataValue(metaData, KEY_CHANNEL_ID);
		}

		return channelId;
	}

	public static String getApkPath(Context context) {
		try {
			return context.getApplicationInfo().sourceDir;
		} catch (Throwable ignored) {
		}

		return null;
	}

	private String getMetaDataValue(Bundle bundle, String key) {
		String value = null;
		// Returns null when the manifest has no meta-data or lacks the key. String.valueOf turns a
		// non-string entry, such as an integer, into its text.
		if (null != bundle && bundle.containsKey(key)) {
			value = String.valueOf(bundle.get(key));
		}
		return value;
	}
}
