package com.renvanex.datafun.action;

/**
 * Error codes reported through HttpListener.onError and ActionListener.onFailure.
 */
public interface HttpCode {
	/** No connection could be made, or the exchange broke off. */
	int ERROR_NETWORK = -1;
	/** The server answered with an HTTP status other than 200. */
	int ERROR_STATUS = -2;
	/** The answer did not read as a response. */
	int ERROR_PARSE = -3;
}
