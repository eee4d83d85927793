/*
 * Fetches user info by posting JSON through HttpTask. When state.code is 1 it converts the data
 * object with UserInfoBean.JsonToUserInfo and passes it to onGotUserInfo. Other codes go to
 * onGotFail with the server's message, and a null result is reported as code 503. Each new
 * doRequest cancels the pending request of this instance.
 */
package cn.welleno.sdk.gosdk.task;

import android.content.Context;

import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户信息的 http 任务
 */

public class UserInfoTask {
	private HttpTask httpTask;
	private static final String TAG = "GameSDK_Task";

	public static UserInfoTask newInstance() {
		return new UserInfoTask();
	}

	public boolean doCancel() {
		if (null != httpTask) {
			return httpTask.cancel(true);
		}
		return false;
	}

	public void doRequest(Context context, String url, String jsonData,
			final UserInfoListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "UserInfoTask||doRequest,url=" + url);
		Utils.showPriLog(Utils.DEBUG, TAG, "UserInfoTask||doRequest,jsonData="
				+ jsonData);
		if (null != httpTask) {
			httpTask.cancel(true);
		}
		httpTask = new HttpTask(context);
		httpTask.doPost(url, jsonData, new HttpListener() {
			@Override
			public void onCancelled() {
				// Cancellation arrives as a null bean through onGotUserInfo, not through
				// onGotFail, so the listener must accept null.
				listener.onGotUserInfo(null);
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
							UserInfoBean info = UserInfoBean
									.JsonToUserInfo(json);
							listener.onGotUserInfo(info);
						} else {
							// A missing msg field throws here and lands in the -1000 branch below.
							listener.onGotFail(code, state.getString("msg"));
						}
					} catch (JSONException e) {
						// Malformed JSON, or code 1 without data, is reported as code -1000.
						e.printStackTrace();
						listener.onGotFail(-1000, "JSON解析异常");
					}
				} else {
					listener.onGotFail(503, "请求超时，请检查联网状态后重试！");
				}
				// Clearing the field lets doCancel return false once the response has been
				// delivered.
				httpTask = null;
			}
		});
	}
}
