/*
 * Receives a raw HTTP answer body, or an HttpCode error and its message.
 */
package com.renvanex.datafun.action;

public interface HttpListener {
	void onComplete(byte[] bytes);

	void onError(int errorCode, String errorMsg);
}
