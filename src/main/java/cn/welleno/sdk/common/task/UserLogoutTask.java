/*
 * Sends a signed logout report for the current player and passes the server's reply to a listener.
 * doRequest copies config and player fields into a UserInfoBean and adds the login time kept in
 * shared preferences. It then signs the bean for the "Logout" request type and posts its JSON
 * through an HttpTask. One HttpTask at a time is held in a field: a new request cancels the
 * previous one, and doCancel cancels whatever is pending.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLogoutTask {
	private static final String TAG = "GameSDK_Task";
	private HttpTask httpTask;
	private UserInfoBean userInfoBean;
	private Context context;

	public static UserLogoutTask newInstance() {
		return new UserLogoutTask();
	}

	/**
	 * Returns false when no request is held; otherwise returns the result of HttpTask.cancel.
	 */
	public boolean doCancel() {
		boolean flag = false;
		if (httpTask != null) {
			flag = httpTask.cancel(true);
		}
		return flag;
	}

	public void doRequest(Context context, ConfigInfo configBean, UserInfo info, final UserLogoutListener logoutListener) {
		this.context = context;
		this.userInfoBean = new UserInfoBean(configBean.getGoAppid(), configBean.getChannelId(),
				String.valueOf(configBean.getUsesdk()));
		this.userInfoBean.setUserId(info.getUserId());
		this.userInfoBean.setNickName((info.getNickName() == null) ? "" : info.getNickName());
		this.userInfoBean.setGame_grade(String.valueOf(info.getGame_grade()));
		this.userInfoBean.setZoneId(String.valueOf(info.getZoneId()));
		this.userInfoBean.setZoneName(info.getZoneName());
		this.userInfoBean.setPartyName(info.getPartyName());
		this.userInfoBean.setVipLevel(String.valueOf(info.getVipLevel()));
		this.userInfoBean.setBalance(String.valueOf(info.getBalance()));
		// Login time comes from the "INSTALLATION" preference store under "LogTime". An absent
		// entry gives "", which is then signed and sent as it is.
		SharedPreferences shared = SPUtil.getSysShare(context, "INSTALLATION");
		String logTime = shared.getString("LogTime", "");
		userInfoBean.setLoginTime(logTime);

		// Must run after every field above is set, because the Logout signature is computed from
		// user id, nick name, grade and login time as they stand at this moment.
		userInfoBean.MD5("Logout", configBean.getGoAppKey());
		String jsonData = this.userInfoBean.toJsonStr();
		Utils.showPriLog(Utils.DEBUG,TAG, "UserLogoutTask||doRequest,jsonData="+jsonData);
		// Cancels any earlier request before replacing the field, so this instance tracks only the
		// newest request.
		if (httpTask != null) {
			httpTask.cancel(true);
		}
		httpTask = new HttpTask(context);
		httpTask.doPost("https://api.sdkhost.example/interface_v2.php?c=IGoGame&m=IGameLogout", jsonData, new HttpListener() {

			@Override
			public void onCancelled() {
				httpTask = null;
			}

			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						// A reply reaches onFinish only when it holds a "state" object with both
						// "code" and "msg". Anything else lands in the catch and is reported as
						// -1000.
						JSONObject obj = new JSONObject(result);
						JSONObject state = obj.getJSONObject("state");
						int code = state.getInt("code");
                        String message = state.getString("msg");
                        logoutListener.onFinish(code,message);
						
					} catch (JSONException e) {
						e.printStackTrace();
						logoutListener.onFail(-1000, "JSON解析异常");
					}
					httpTask = null;

				} else {
					logoutListener.onFail(-101,"not response");
				}
			}
		});

	}
}
