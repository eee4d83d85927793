/*
 * Reports the player's game role data together with device details to the server. doRequest
 * returns early when offline or without a UserInfo. Otherwise it fills a UserInfoBean from
 * UserInfo, telephony, Wi-Fi, build and display values, signs it, and posts its JSON through
 * HttpTask. A code 1 reply is parsed into GameCenterInfo for SubmitDataListener, and other
 * outcomes become onGotFail calls. Unlike the other tasks it shows no dialog, and a cancelled
 * request calls no listener method.
 */
package cn.welleno.sdk.common.task;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.bean.GameCenterInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.util.NetworkUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交游戏角色数据
 */
public class SubmitDataTask {

	private static final String TAG = "GameSDK_Task";
	private HttpTask httpTask; 
	private UserInfoBean userInfoBean;
	/**
	 * Static, so all instances share it; it holds the zone id of the latest submission that got
	 * past the early checks.
	 */
	public static int myzoneId;

	public static SubmitDataTask newInstance(){
		return new SubmitDataTask();
	}
	
	public boolean doCancel(){
		if (httpTask != null) {
			return httpTask.cancel(true);
		} 
		return false;
	}
	
	/**
	 * @param configInfo 获得sdk配置文件信息
	 * @param userInfo 游戏系统用户信息
	 * @param listener 返回提交游戏系统数据监听器
	 * */
	public void doRequest(Context context, UserInfo userInfo ,ConfigInfo configInfo,SubmitDataListener listener) {
		
		// Both early returns only log; the listener is not called, so the caller gets no result in
		// these cases.
		if (!NetworkUtil.isNetworkConnected(context)) {
			Utils.showLog(Utils.ERROR, TAG, "submitData fail！network not connect!");
			return;
		}
		
		if(userInfo == null) {
			Utils.showLog(Utils.ERROR, TAG, "submitData fail！userInfo is null!");
			return;
		}
		
		userInfoBean = new UserInfoBean(configInfo.getGoAppid(),configInfo.getChannelId(),String.valueOf(configInfo.getUsesdk()));
		userInfoBean.setUserId(userInfo.getUserId());
		// A null nickname is sent as "Default". Numeric fields are turned into text with
		// String.valueOf, for example a zone id of 3 becomes "3".
		userInfoBean.setNickName(userInfo.getNickName() == null?"Default":userInfo.getNickName());
		userInfoBean.setGame_grade(String.valueOf(userInfo.getGame_grade()));
		userInfoBean.setZoneId(String.valueOf(userInfo.getZoneId()));
		userInfoBean.setZoneName(userInfo.getZoneName());
		myzoneId=userInfo.getZoneId();
		userInfoBean.setPartyName(userInfo.getPartyName());
		userInfoBean.setBalance(String.valueOf(userInfo.getBalance()));
		userInfoBean.setVipLevel(String.valueOf(userInfo.getVipLevel()));
		
		// getDeviceId, getSubscriberId and getSimSerialNumber are guarded by the platform's
		// phone-state permission and throw SecurityException when access is denied.
		TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyManager.getDeviceId();
		String imsi = mTelephonyManager.getSubscriberId();
		String iccid = mTelephonyManager.getSimSerialNumber();
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String mac = wifiInfo.getMacAddress();
		String brand = android.os.Build.BRAND;
        String model = android.os.Build.MODEL; 
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // Width and height in pixels joined by a colon; for example, a 1080 by 1920 display gives
        // "1080:1920".
        String screen = width+":"+height;	
        String os = android.os.Build.VERSION.RELEASE;
        userInfoBean.setImei(imei);
        userInfoBean.setImsi(imsi);
        userInfoBean.setIccid(iccid);
        userInfoBean.setMacAddr(mac);
        userInfoBean.setBrand(brand);
        userInfoBean.setModel(model);
        userInfoBean.setScreen(screen);
        userInfoBean.setOs(os);
		userInfoBean.MD5("SUBMITDATA", configInfo.getGoAppKey());
		String jsonData = userInfoBean.toJsonStr();
		String urlString = "https://i.platform.example/interface_v2.php?c=IGoGame&m=ISaveGameInfo";
		Utils.showLog(Utils.DEBUG, TAG, "GoSDKTask||doRequest,url="+urlString);
		Utils.showPriLog(Utils.DEBUG, TAG, "GoSDKTask||doRequest,jsonData="+jsonData);
		
		if (httpTask != null) {
			httpTask.cancel(true);
		}
		
		httpTask = new HttpTask(context);
		httpTask.doPost(urlString, jsonData, new HttpListener(){
			@Override
			public void onCancelled() {
				// Only clears the field; the cancellation is not passed on to SubmitDataListener.
				httpTask = null;
			}

			@Override
			public void onResponse(String result) {
				if (result != null) {
					try {
						JSONObject respObj = new JSONObject(result);
						JSONObject stateObj = respObj.getJSONObject("state");
						int code = stateObj.getInt("code");
						// msg is read before the code is checked, so a reply without msg reports
						// -1000 even when code is 1.
						String msg = stateObj.getString("msg");
					    if (code == 1) {
							JSONObject dataObj = respObj.getJSONObject("data");
							// On code 1 the data object is required and is converted by
							// GameCenterInfo.jsonToInfo before onSubmitFinish.
							GameCenterInfo gameInfo = GameCenterInfo.jsonToInfo(dataObj);
							listener.onSubmitFinish(gameInfo);
						} else {
							listener.onGotFail(code, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onGotFail(-1000, "JSON解析异常");
					}
					httpTask = null;
				}else{
					// A null result is reported as -1001 here, where the other tasks use 503.
					listener.onGotFail(-1001, "response is null!网络请求异常");
				}
			}
		});
	}
}
