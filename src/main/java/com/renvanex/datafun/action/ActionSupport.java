/*
 * Base for HTTP actions: a subclass supplies the URL, the caller sets post data and an optional
 * listener, and actionStart sends the request through HttpHelper with this object as callback.
 * Replies are parsed into a Response and reported first to the listener, then to the subclass's
 * own onSuccess or onFailure.
 */
package com.renvanex.datafun.action;

import android.content.Context;

import com.renvanex.datafun.protocol.ResponseParser;
import com.renvanex.datafun.protocol.entity.Response;

public abstract class ActionSupport implements ActionListener, HttpCode, HttpListener {
    private ActionListener listener;
    private byte[] postData;
    private HttpHelper httpHelper;

    public ActionSupport(Context context) {
        httpHelper = new HttpHelper(context);
    }
    public void setPostData(byte[] postData) {
        this.postData = postData;
    }

    // 设置监听器
    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    // 提供给调用者请求
    public void actionStart() {
        doRequest();
    }

    // 发起Http请求
    private void doRequest() {
        httpHelper.createHttpRequest(getUrl(), postData, this);
    }

    @Override
    public final void onComplete(byte[] bytes) {
        // A null body is reported as failure code 1 to both listener and subclass.
        if (bytes == null) {
            if (listener != null) {
                listener.onFailure(1, "bytes is null");
            }
            onFailure(1, "bytes is null");
            return;
        }
        Response response = ResponseParser.parse(bytes);
        int code = response.getCode();
        // Code 0 means success; any other code fails with the response's message, e.g. code 5
        // becomes onFailure(5, message).
        if (code == 0) {
            if (listener != null) {
                listener.onSuccess(response);
            }
            onSuccess(response);
        } else {
            String errMsg = response.getMessage();
            if (listener != null) {
                listener.onFailure(code, errMsg);
            }
            onFailure(code, errMsg);
        }
    }
    @Override
    public final void onError(int errorCode, String errorMsg) {
        // Transport errors skip parsing and pass the helper's code straight through.
        if (listener != null) {
            listener.onFailure(errorCode, errorMsg);
        }
        onFailure(errorCode, errorMsg);
    }

    /**
     * 子类返回请求地址
     */
    abstract String getUrl();

}
