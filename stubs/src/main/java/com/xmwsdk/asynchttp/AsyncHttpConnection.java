package com.xmwsdk.asynchttp;

import android.os.Handler;
import android.os.Looper;

import com.xmwsdk.asynchttp.support.ParamsWrapper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the XMW SDK's async HTTP client: real requests by HttpURLConnection on a background
 * thread, answered on the main thread; not the vendor's code.
 */
public class AsyncHttpConnection {

	private static final AsyncHttpConnection instance = new AsyncHttpConnection();

	public static AsyncHttpConnection getInstance() {
		return instance;
	}

	public void get(String url, StringResponseHandler handler) {
		request(url, null, handler);
	}

	/** posts the params as application/x-www-form-urlencoded, in the order they were put */
	public void post(String url, ParamsWrapper params, StringResponseHandler handler) {
		request(url, params.toFormBody(), handler);
	}

	private void request(String url, String body, StringResponseHandler handler) {
		Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			String content = "";
			int status = 0;
			URL target = null;
			try {
				target = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) target.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				if (body != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
				}
				status = conn.getResponseCode();
				content = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String answer = content;
			URL from = target;
			int code = status;
			main.post(() -> handler.onResponse(answer, from, code));
		}, "xmw-http").start();
	}
}
