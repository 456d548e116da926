/*
 * Checks two runtime conditions: whether the external-storage write permission is granted, and
 * whether the active network is Wi-Fi.
 */
package com.renvanex.datafun.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SystemUtil {

	public static boolean hasAccessSdkCardPermission(Context context) {
		// Outside an incoming IPC call this reflects the app's own grant.
		return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service or no active network both lead to false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
