/*
 * Gives ActionSupport the collection server's URL and handles both outcomes by logging them. On
 * success it logs the server's message at debug level; on failure it logs the code and message as
 * a warning.
 */
package com.renvanex.datafun.action;

import android.content.Context;

import com.renvanex.datafun.entry.DatafunConfig;
import com.renvanex.datafun.protocol.entity.Response;
import com.renvanex.datafun.util.LogUtil;

/**
 * Posts one request to the collection server at DatafunConfig.URL_HOST.
 */
public class ReportDataAction extends ActionSupport {

	public ReportDataAction(Context context) {
		super(context);
	}

	@Override
	String getUrl() {
		return DatafunConfig.URL_HOST;
	}

	@Override
	public void onSuccess(Response res) {
		LogUtil.d("report success " + res.getMessage());
	}

	@Override
	public void onFailure(int code, String msg) {
		LogUtil.w("report failure " + code + " " + msg);
	}
}
