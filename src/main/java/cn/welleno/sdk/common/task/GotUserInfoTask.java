/*
 * Fetches account information after a channel login. doRequest shows a cancellable progress dialog
 * and builds and signs an SdkUserInfo with the session id, uin and a device code. It posts this
 * through HttpTask, and a successful reply is turned into an SdkUserInfo for UserInfoListener.
 * Cancelling the dialog cancels the request, which dismisses the dialog and reports null user
 * info.
 */
package cn.welleno.sdk.common.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.http.HttpListener;
import cn.welleno.sdk.common.http.HttpTask;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk._360.common.ProgressUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得用户信息任务
 */
public class GotUserInfoTask {

	private static final String TAG = "GameSDK_Task";
	private HttpTask httpTask; 
	private SdkUserInfo mUserInfo;
	private ProgressDialog mProgress;
	/**
	 * Set by doRequest and read by showDialog when it builds the dialog.
	 */
	private Context context;

	public static GotUserInfoTask newInstance(){
		return new GotUserInfoTask();
	}
	
	public boolean doCancel(){
		if (httpTask != null) {
			return httpTask.cancel(true);
		} 
		return false;
	}
	
	/**
	 * @param configInfo 获得sdk配置文件信息
	 * @param sessionId 玩家token
	 * @param uin  渠道的uin值
	 * @param listener 返回获取用户信息事件监听器
	 * */
	public void doRequest(Context context,ConfigInfo configInfo,String sessionId,String uin,UserInfoListener listener) {
		
		// Must come before showDialog, which creates the ProgressDialog from this field.
		this.context = context;
		
		showDialog("登录成功！正在获取您的账号信息，请稍候");
		
		mUserInfo = new SdkUserInfo(configInfo.getGoAppid(), configInfo.getChannelId(),String.valueOf(configInfo.getUsesdk()));
		// A null session id or uin is simply left unset on the bean.
		if (sessionId != null) {
			mUserInfo.setSessionId(sessionId);
		}
		
		if (uin != null) {
			mUserInfo.setUin(uin);
		}
		
		mUserInfo.setPhoneMd5Code(Utils.getPhoneCode(context));
		mUserInfo.MD5("LogoutOther",configInfo.getGoAppKey());
		String jsonData = mUserInfo.toJsonStr();
		String urlString = "https://i.platform.example/interface_v2.php?c=IOtherGame&m=IGameActivation";
		Utils.showLog(Utils.DEBUG, TAG, "GotUserInfoTask||doRequest,url="+urlString);
		Utils.showPriLog(Utils.DEBUG, TAG, "GotUserInfoTask||doRequest,jsonData="+jsonData);
		
		// A repeated call cancels the earlier request first; that task then reports
		// onGotUserInfo(null) through its own listener.
		if (httpTask != null) {
			httpTask.cancel(true);
		}
		
		httpTask = new HttpTask(context);
		httpTask.doPost(urlString, jsonData, new HttpListener(){
			@Override
			public void onCancelled() {
				ProgressUtil.dismiss(mProgress);
				listener.onGotUserInfo(null);
				httpTask = null;
			}

			@Override
			public void onResponse(String result) {
				ProgressUtil.dismiss(mProgress);
				if (result != null) {
					try {
						// A 500 status arrives as the text "500", which does not parse as a JSON
						// object and so reports -1000.
						JSONObject respObj = new JSONObject(result);
						JSONObject stateObj = respObj.getJSONObject("state");
						int code = stateObj.getInt("code");
						// Code 1 requires a data object, which SdkUserInfo.JsonToUserInfo
						// converts. Other codes report the server's msg, and a missing key gives
						// -1000.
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
					// A null result means HttpTask got no usable body after its attempts; it is
					// reported as 503.
					listener.onGotFail(503, "请求超时，请检查联网状态后重试！");
				}
				httpTask = null;
			}
			
		});
	}
	
	/**
	 * Replaces mProgress with a new dialog built from the context field. Cancelling the dialog
	 * calls doCancel, which ends the request through HttpTask's onCancelled and the listener
	 * above.
	 */
	public void showDialog(String msg) {
		
		DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				doCancel();
			}
		};
		
		mProgress =  new ProgressDialog(context);
		ProgressUtil.setText(mProgress, "", msg, onCancelListener);
		mProgress.show();
	}
}
