/*
 * Posts JSON to a URL through HttpTask and passes the server's state code and message to
 * onGameActivation. Each instance holds at most one request. A new doRequest cancels the previous
 * task, and the field is cleared when a response or cancellation arrives, so doCancel returns
 * false once nothing is pending.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoSDKTask {
	private HttpTask httpTask;
	private Context context;
	private static final String TAG = "GameSDK_Task";

	public static GoSDKTask newInstance() {
		return new GoSDKTask();
	}

	/**
	 * Returns whatever HttpTask.cancel reports, or false when no request is pending.
	 */
	public boolean doCancel() {
		if (null != httpTask) {
			return httpTask.cancel(true);
		}
		return false;
	}

	public void doRequest(Context context, String url, String jsonData,
			final GoSDKListener listener) {
		this.context = context;
		Utils.showLog(Utils.DEBUG, TAG, "GoSDKTask||doRequest,url=" + url);
		Utils.showPriLog(Utils.DEBUG, TAG, "GoSDKTask||doRequest,jsonData="
				+ jsonData);
		if (null != httpTask) {
			httpTask.cancel(true);
		}
		httpTask = new HttpTask(context);
		httpTask.doPost(url, jsonData, new HttpListener() {
			@Override
			public void onCancelled() {
				// A cancelled request sends nothing to the listener, unlike the other task
				// classes.
				httpTask = null;
				return;
			}

			@Override
			public void onResponse(String result) {
				// The code is passed on whatever its value. Malformed JSON is reported as code
				// -1000 and a null result as code 503 with a timeout message.
				if (null != result) {
					try {
						JSONObject json;
						json = new JSONObject(result);
						JSONObject state = json.getJSONObject("state");
						int code = state.getInt("code");
						String msg = state.getString("msg");
						listener.onGameActivation(code, msg);
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGameActivation(-1000, "JSON解析异常");
					}
				} else {
					listener.onGameActivation(503, "请求超时，请检查联网状态后重试！");
				}
				// Cleared only after the listener returns, so a doRequest made from inside the
				// callback has its new task reference overwritten with null.
				httpTask = null;
			}
		});
	}
}
