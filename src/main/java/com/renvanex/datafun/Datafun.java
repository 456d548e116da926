package com.renvanex.datafun;

import android.content.Context;

import com.renvanex.datafun.entry.DeviceIdSupport;

public class Datafun {
	/**
	 * The device id that DatafunEntry.init resolved and stored.
	 */
	public static String getDeviceId(Context context) {
		return DeviceIdSupport.getDeviceId(context);
	}
}
