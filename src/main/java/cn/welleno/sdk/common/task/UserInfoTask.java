/*
 * Posts JSON supplied by the caller to a URL supplied by the caller and turns the reply into an
 * SdkUserInfo for UserInfoListener. It parses the same state and data reply as GotUserInfoTask,
 * but builds no request body and shows no dialog. A cancellation through doCancel reports
 * onGotUserInfo(null).
 */
package cn.welleno.sdk.common.task;

import android.content.Context;

import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得用户信息任务
 */
public class UserInfoTask {

	private static final String TAG = "GameSDK_Task";
	private HttpTask httpTask; 

	public static UserInfoTask newInstance(){
		return new UserInfoTask();
	}
	
	public boolean doCancel(){
		if (httpTask != null) {
			return httpTask.cancel(true);
		} 
		return false;
	}
	
	public void doRequest(Context context,String urlString,String jsonData,UserInfoListener listener) {
		
		Utils.showLog(Utils.DEBUG, TAG, "UserInfoTask||doRequest,url="+urlString);
		Utils.showPriLog(Utils.DEBUG, TAG, "UserInfoTask||doRequest,jsonData="+jsonData);
		
		// Starting a new request cancels any earlier one, whose own listener then reports null
		// user info.
		if (httpTask != null) {
			httpTask.cancel(true);
		}
		
		httpTask = new HttpTask(context);
		httpTask.doPost(urlString, jsonData, new HttpListener(){
			@Override
			public void onCancelled() {
				listener.onGotUserInfo(null);
				httpTask = null;
			}

			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);
						JSONObject stateObj = respObj.getJSONObject("state");
						int code = stateObj.getInt("code");
						// Only code 1 is success and requires a data object; other codes pass the
						// server's msg, and a missing key or a non-JSON body reports -1000.
						if (code == 1) {
							JSONObject dataObj = respObj.getJSONObject("data");
							SdkUserInfo sdkInfo = SdkUserInfo.JsonToUserInfo(dataObj);
							listener.onGotUserInfo(sdkInfo);
						} else {
							listener.onGotFail(code, stateObj.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGotFail(-1000, "JSON解析异常");
					}
				} else {
					// A null result, meaning HttpTask's attempts produced no body, is reported as
					// 503.
					listener.onGotFail(503, "请求超时，请检查联网状态后重试！");
				}
				httpTask = null;
			}
			
		});
	}
}
