/*
 * Receives a request's outcome: a parsed response, or a failure code with its message.
 */
package com.renvanex.datafun.action;

import com.renvanex.datafun.protocol.entity.Response;

public interface ActionListener {
	void onSuccess(Response res);

	void onFailure(int code, String msg);
}
