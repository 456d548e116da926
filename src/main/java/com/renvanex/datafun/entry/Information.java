/*
 * Supplies app and device strings on demand: package version, OS version, model, screen size,
 * network type, carrier code, client type and the shared device ID. The constructor looks up this
 * app's PackageInfo once, and most getters return "" when that lookup failed, even for values that
 * do not depend on it. The context is held in a static field, so each new instance replaces it for
 * all instances. The client type comes from the TD_CLIENT_TYPE meta-data entry and defaults to
 * "1".
 */
package com.renvanex.datafun.entry;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renvanex.datafun.Datafun;
import com.renvanex.datafun.util.SystemUtil;

public class Information {

	private static final String KEY_OS_TYPE = "TD_CLIENT_TYPE";

	/**
	 * Static, so the context passed to the latest constructor is the one every instance uses.
	 */
	private static Context mContext;
	private String pkgName;
	private final PackageManager pm;
	private PackageInfo pi;

	public Information(Context context) {
		Information.mContext = context;
		pkgName = mContext.getPackageName();
		pm = mContext.getPackageManager();
		pi = null;
		try {
			pi = pm.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取device Id
	 */
	public String getDeviceId() {
		try {
			// Delegates to the SDK entry point and turns any exception into "".
			return Datafun.getDeviceId(mContext);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取device VersionCode
	 */
	public String getDeviceVersionCode() {
		if (pi != null)
			return String.valueOf(Build.VERSION.SDK_INT);
		return "";
	}

	/**
	 * 获取设备型号
	 */
	public String getDeviceMobile() {
		if (pi != null)
			return Build.MODEL;
		return "";
	}

	/**
	 * 获取设备OsVer
	 */
	public String getDeviceOsVer() {
		if (pi != null)
			return "Android+" + Build.VERSION.RELEASE;
		return "";
	}

	/**
	 * 手机pixel宽*高*density
	 */
	public String getDevicePixel() {
		if (pi != null) {
			DisplayMetrics display = mContext.getResources()
					.getDisplayMetrics();

			// Formats width*height*densityDpi, for example "1080*1920*480".
			return display.widthPixels + "*" + display.heightPixels + "*"
					+ display.densityDpi;
		}
		return "";
	}

	/**
	 * 获取设备网络
	 */
	public String getDeviceNetwork() {
		if (pi != null)
			return SystemUtil.isWifiConnected(mContext) ? "wifi"
					: getNetworkType(mContext);
		return "";
	}

	/**
	 * 获取meta-data中配置的客户端类型，默认"1"
	 */
	public String getDeviceType() {

		if (pm != null) {
			try {
				// Throws NameNotFoundException for an unknown package and then falls back to "1";
				// getMetaDataValue gives "1" when the key or the bundle is missing.
				return getMetaDataValue(
						pm.getApplicationInfo(pkgName,
								PackageManager.GET_META_DATA).metaData,
						KEY_OS_TYPE);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return "1";
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 运营商
	 */
	public String getDeviceCarrier() {
		try {
			if (hasPermission(mContext,
					android.Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager telephonyManager = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Returns the numeric MCC+MNC code of the network, not the operator's display
				// name.
				return telephonyManager.getNetworkOperator();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * app的versionName
	 */
	public String getAppVersionName() {
		if (pi != null)
			return pi.versionName;
		return "";
	}

	/**
	 * app的versionCode
	 */
	public String getAppVersionCode() {
		if (pi != null)
			return String.valueOf(pi.versionCode);
		return "";
	}

	public static String getNetworkType(Context context) {
		try {
			// Array positions line up with the TelephonyManager network type constants from 0 to
			// 15, so 13 maps to "LTE".
			String[] typeName =
			{ "UNKNOWN", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO_0", "EVDO_A",
					"1xRTT", "HSDPA", "HSUPA", "HSPA", "IDEN", "EVDO_B", "LTE",
					"EHRPD", "HSPAP" };
			String type = "";

			if (hasPermission(context,
					android.Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				int nType = telephonyManager.getNetworkType();
				// Codes outside the array, such as 20, are clamped to 0 and reported as "UNKNOWN".
				nType = (nType < 0 || nType >= typeName.length) ? 0 : nType;
				type = typeName[nType];
			}

			return type;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private String getMetaDataValue(Bundle metaData, String key) {
		if (metaData != null) {
			if (metaData.containsKey(key)) {
				// String.valueOf turns a number given in the manifest meta-data into its decimal
				// text.
				return String.valueOf(metaData.get(key));
			}
		}
		return "1";
	}

	/**
	 * 获取设备操作系统
	 */
	public String getDeviceOS() {
		return "android";
	}

}
