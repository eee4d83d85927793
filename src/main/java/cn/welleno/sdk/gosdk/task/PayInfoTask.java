/*
 * Requests an order number by posting JSON through HttpTask. Only state.code 1 counts as success
 * and passes data.order_number to onGotOrderNumber; any other code goes to onGotFail with the
 * server's message. A new doRequest cancels any pending one, and the field is cleared on response
 * or cancellation.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoTask {
	private HttpTask httpTask;
	private static final String TAG = "GameSDK_Task";

	public static PayInfoTask newInstance() {
		return new PayInfoTask();
	}

	public boolean doCancel() {
		if (null != httpTask) {
			return httpTask.cancel(true);
		}
		return false;
	}

	public void doRequest(Context context, String url, String jsonData,
			final PayInfoListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "PayInfoTask||doRequest,url=" + url);
		Utils.showPriLog(Utils.DEBUG, TAG, "PayInfoTask||doRequest,jsonData="
				+ jsonData);
		if (null != httpTask) {
			httpTask.cancel(true);
		}
		httpTask = new HttpTask(context);
		httpTask.doPost(url, jsonData, new HttpListener() {
			@Override
			public void onCancelled() {
				// Cancellation arrives as a null order number through onGotOrderNumber, so that
				// method must accept null.
				listener.onGotOrderNumber(null);
				httpTask = null;
				return;
			}

			@Override
			public void onResponse(String result) {
				if (null != result) {
					try {
						JSONObject json = new JSONObject(result);
						JSONObject state = json.getJSONObject("state");
						int code = state.getInt("code");
						if (code == 1) {
							json = json.getJSONObject("data");
							String orderNumber = json
									.getString("order_number");
							listener.onGotOrderNumber(orderNumber);
						} else {
							// A missing msg field throws here and ends in the -1000 branch below.
							listener.onGotFail(code, state.getString("msg"));
						}
					} catch (JSONException e) {
						// Malformed JSON, or code 1 without data.order_number, is reported as code -1000.
						e.printStackTrace();
						listener.onGotFail(-1000, "JSON解析异常");
					}
				} else {
					listener.onGotFail(503, "请求超时，请检查联网状态后重试！");
				}
				// Clearing the field lets doCancel return false once the result has been
				// delivered.
				httpTask = null;
			}
		});
	}
}
