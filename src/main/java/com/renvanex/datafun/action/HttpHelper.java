/*
 * Sends a byte body as an HTTP POST on a thread of its own and hands either the answer's bytes or
 * an HttpCode error to an HttpListener. createHttpRequest starts the thread, and post does the
 * whole exchange on it.
 */
package com.renvanex.datafun.action;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper implements HttpCode {
	/**
	 * Used for both the connect wait and the read wait, in milliseconds; running past either
	 * throws and is reported as ERROR_NETWORK.
	 */
	private static final int TIMEOUT = 10000;
	/**
	 * The context is not kept.
	 */
	public HttpHelper(Context context) {
	}

	/**
	 * POSTs data to url on a new thread and reports the answer's body, or an error code, to the
	 * listener on that thread.
	 */
	public void createHttpRequest(final String url, final byte[] data, final HttpListener listener) {
		// Each call starts its own thread, so the listener runs off the caller's thread and
		// several requests can be in flight at once.
		new Thread(new Runnable() {

			@Override
			public void run() {
				post(url, data, listener);
			}
		}, "datafun-http").start();
	}

	private void post(String url, byte[] data, HttpListener listener) {
		HttpURLConnection conn = null;
		byte[] body;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.close();
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				listener.onError(ERROR_STATUS, "http status " + status);
				return;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			body = bos.toByteArray();
		} catch (Exception e) {
			// Any exception, such as a timeout or a malformed URL, ends up here as ERROR_NETWORK,
			// carrying the exception's text.
			listener.onError(ERROR_NETWORK, String.valueOf(e));
			return;
		} finally {
			// Runs on every path, the early return for a bad status included, so the connection is
			// always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Called only after the finally block has closed the connection and outside the try, so an
		// exception thrown by onComplete is not turned into onError.
		listener.onComplete(body);
	}
}
