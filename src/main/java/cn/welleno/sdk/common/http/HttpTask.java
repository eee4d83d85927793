/*
 * Sends one JSON POST off the main thread with AsyncTask and hands the response text to an
 * HttpListener on the UI thread. doPost stores the listener and starts the task. doInBackground
 * opens a connection through HttpUtils, writes the body and retries up to three attempts. The
 * outcome reaches the listener through onPostExecute, or through onCancelled after cancel(). The
 * listener is cleared after its first callback, so each request reports at most once.
 */
package cn.welleno.sdk.common.http;

import android.content.Context;
import android.os.AsyncTask;

import cn.welleno.sdk.gosdk.util.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

public class HttpTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "GameSDK_Task";
	/**
	 * Counts attempts, not extra retries: the loop body runs at most three times in total.
	 */
	private static final int MAX_RETRY_TIME = 3;
	/**
	 * Each pass through the loop adds one, whether the attempt failed or not; an instance runs
	 * once, so it starts at zero.
	 */
	private int mRetryCount;
	private HttpListener listener;
	private Context context;

	public HttpTask(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {

		String result = null;
		DataOutputStream out = null;

		// The loop stops on a non-null result, a ConnectException, cancellation, or after the
		// third attempt; if no attempt succeeds the method returns null.
		while (result == null && mRetryCount < MAX_RETRY_TIME) {

			if (isCancelled()) {
				break;
			}

			// params[0] is the URL and params[1] the body, in the order doPost passes them; both
			// must be present.
			String urlStr = params[0];
			String postDataStr = params[1];
			
			Utils.showLog(Utils.DEBUG, TAG, "HttpTask||mRetryCount=" + mRetryCount);
			
			HttpURLConnection conn = null;
			
			try {
				conn = HttpUtils.getHttpConn(urlStr);

				// A null connection (bad URL or failed connect in HttpUtils) leaves result null,
				// so the pass counts as a failed attempt.
				if (conn != null && !isCancelled()) {
					out = new DataOutputStream(conn.getOutputStream());
					out.write(postDataStr.getBytes());
					out.flush();

					Utils.showLog(Utils.DEBUG, TAG, "HttpTask||msg has send");
					int statusCode = conn.getResponseCode();
					// Only 200 yields body text. A 500 becomes the literal "500", which ends the
					// loop without retrying. Any other status leaves result null, so another
					// attempt follows.
					if (statusCode == 200) {
						InputStream responseIs = conn.getInputStream();
						result = HttpUtils.readString(responseIs);

						Utils.showPriLog(Utils.DEBUG, TAG, "HttpTask||code=200,respone="
								+ result);
					} else if (statusCode == 500) {
						Utils.showLog(Utils.ERROR, TAG,
								"HttpTask||code=" + statusCode);
						result = "500";
					} else {
						Utils.showLog(Utils.ERROR, TAG,
								"HttpTask||code=" + statusCode);
					}
				}

			} catch (SocketTimeoutException e) {
				Utils
						.showLog(Utils.ERROR, TAG,
								"HttpTask||SocketTimeoutException,读取超时异常：");
				result = null;
			} catch (ConnectException e) {
				// a refused connection ends the retries
				Utils.showLog(Utils.ERROR, TAG, "HttpTask||SocketTimeoutException,连接超时异常：");
				break;
			} catch (IOException ex) {
				ex.printStackTrace();
				result = null;
			} finally {
				// Runs after every attempt, success or failure, releasing the stream and the
				// connection.
				HttpUtils.close(conn, out);
			}
			
			mRetryCount++;
		}

		return result;
	}

	/**
	 * @param url
	 * @param data
	 *            JSON body sent as the POST content
	 * @param listener
	 */
	public void doPost(String url, String data, HttpListener listener) {
		this.listener = listener;
		// AsyncTask allows execute only once per instance, and it must be called on the main
		// thread, so every request needs a new HttpTask.
		this.execute(url, data);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (listener != null) {
			Utils.showLog(Utils.DEBUG, TAG, "HttpTask||onCancelled");
			listener.onCancelled();
			listener = null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		// Once cancel succeeds, AsyncTask calls onCancelled instead of this method; the
		// isCancelled check keeps the two callbacks exclusive.
		if (listener != null && !isCancelled()) {
			Utils.showLog(Utils.DEBUG, TAG, "HttpTask||onResponse");
			listener.onResponse(result);
			listener = null;
		}
	}
}
