/*
 * Connects the host game's login, payment and role-data calls to a third-party game SDK driven
 * through SDKManager, and reports results through the project's ResultListener codes. login and
 * pay each switch to the Activity's UI thread. Login initializes the SDK once, logs in to get a
 * token, asks the SDK for the user id, and then exchanges the token and id with the game server
 * through GotUserInfoTask. Pay first creates a server order through GotPayOrderTask, reports 2001,
 * and then starts the SDK payment, which ends in 2000 or 2004. The role and zone names stored by
 * submitRoleData feed the payment, and the payResurt flag links a running payment to onResume.
 */
package cn.welleno.sdk.multisdk.litian;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.ltsdkgame.sdk.SDKManager;
import com.ltsdkgame.sdk.listener.LTCallback;
import com.ltsdkgame.sdk.model.GameUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LitianGame implements MultiSDKInterface, MultiSDKLifeMangeInterface,
		MultiSDKCallBackInterface, MultiSDKDataInterface {

	private GotUserInfoTask userInfoTask;
	/**
	 * Becomes true only after iniSDK reports code 1; until then each login call runs initSdk
	 * again.
	 */
	private boolean initSdk = false;
	private Context context;
	private PayInfo payInfo;
	private ConfigInfo configInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	private GotPayOrderTask payTask;

	public static final String TAG = "GoGameSDK";
	/**
	 * Filled only by submitRoleData and read by pay, so a payment made before any role data is
	 * sent carries null role and zone names.
	 */
	private String NickName;
	private String ZoneName;
	/**
	 * False from the moment startPay is launched until its callback runs; onResume treats a false
	 * value as an unfinished payment.
	 */
	private boolean payResurt = true;
	/**
	 * Passed to startPay with every payment request.
	 */
	String PAY_URL = "http://pay.example/interface_v2.php?c=IOtherOrder&m=ICallbackOrder38";
	Bundle dataInfo;
	
	
	public LitianGame(Context context, ConfigInfo configInfo) {

		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;
	}

	@Override
	public void login(Context context, ResultListener loginListener) {

		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Overwritten by each login and pay call; the SDK callbacks later cast it to Activity, so
		// callers must pass an Activity or the cast throws ClassCastException.
		this.context = context;
		this.loginListener = loginListener;

		Activity activity = (Activity) context;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (initSdk) {
					SdkLogin();
				} else {
					initSdk();
				}
			}
		});
		
	}

	@Override
	public void pay(Context context, PayInfo payInfo, ResultListener payListener) {

		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;

		Activity activity = (Activity) context;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				SdkPay();
			}
		});
		
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {

	}

	public static LitianGame newInstance(Context context, ConfigInfo configInfo) {
		return new LitianGame(context, configInfo);
	}
	
	/**
	 * Two chained SDK calls: userLogin returns the login token in msg when code is 1, and
	 * getUserInfo uses that token to fetch the account record. A failure in either step reports
	 * 1000 to loginListener.
	 */
	public void SdkLogin(){
		synchronized (this) {
			// app 登录接口
			SDKManager.userLogin((Activity)context, new LTCallback() {
				@Override
				public void callback(int code, final String msg) {
					if (code == 1) {

						SDKManager.getUserInfo(msg, new LTCallback() {
							public void callback(int code, String msg2) {
								if (code == 1) {
									try {
										// The user id is read from data.id in the reply, e.g.
										// {"data":{"id":42}} gives tokenId "42"; the float window
										// is shown only after the server exchange has been
										// started.
										int id = new JSONObject(msg2).optJSONObject("data").optInt("id");
										onGotUserInfoByToken(msg, id+"");
										SDKManager.initializeFloatWindow((Activity)context);
										SDKManager.showFloatWindow();
									} catch (JSONException e) {
										Utils.showLog(Utils.DEBUG, TAG, "数据异常");
									}
									// Runs even after a JSONException, which is only logged;
									// loginListener gets no callback in that case.
									Utils.showLog(Utils.DEBUG, TAG, "用户认证成功");
								}else{
									Utils.showLog(Utils.DEBUG, TAG, "用户认证失败");
									if (loginListener != null)
										loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
								}
							}
						});
					}else{
						Utils.showLog(Utils.DEBUG, TAG, "msg:" + msg);
						if (loginListener != null)
							loginListener.onFailture(1000, "用户登录失败");
					}
				}
			});
		}
	}
	
	private void initSdk(){
		SDKManager.iniSDK((Activity)context, false, new LTCallback() {
			
			@Override
			public void callback(int code, String msg) {
				// On success, login starts straight from the init callback, so the first login
				// call performs both init and login.
				if(1==code){
					SdkLogin();
					initSdk = true;
				}else{
					Utils.showLog(Utils.DEBUG, TAG, "SDK初始化失败");
					if (loginListener != null)
						loginListener.onFailture(1000, "SDK初始化失败");
				}
				
			}
		});
	}
	
	/**
	 * Sends the SDK token and user id to the game server; on success the listener gets a Bundle
	 * holding Account and UserId, both taken from the server's reply.
	 */
	private void onGotUserInfoByToken(String token, String tokenId) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(
				context,
				this.configInfo,
				token,
				tokenId,
				new UserInfoListener() {

					@Override
					public void onGotFail(int code, String msg) {
						if (loginListener != null)
							loginListener.onFailture(
									1000,ResUtil.getResStr(context, "get_user_fail"));
					}

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// A null record, or one whose isValid is false, is reported as the same
						// 1000 failure as a request error.
						if (userInfo == null || !userInfo.isValid()) {
							if (loginListener != null)
								loginListener.onFailture(
										1000,ResUtil.getResStr(context, "get_user_fail"));
							return;
						}
						
						Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回," + "UserID:" + userInfo.getUserId() + ",GoUserID:"
								+userInfo.getGoUserId());

						// Stores the server's login time in the INSTALLATION preferences under
						// LogTime before success is reported.
						SPUtil.saveSysMap(context, "INSTALLATION", "LogTime",
								userInfo.getLoginTime());

						Bundle dataInfo = new Bundle();

						dataInfo.putString("Account",
								userInfo.getGoUserAccount());
						dataInfo.putString("UserId", userInfo.getGoUserId());

						if (loginListener != null)
						loginListener.onSuccess(dataInfo);
					}
				});
	}
	
	private void SdkPay(){
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			
			payTask.doRequest(context, configInfo, payInfo,
					new PayInfoListener() {
						public void onGotFail(int code, String msg) {

							Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code
									+ ",msg=" + msg);

							if (payListener != null) {
						    payListener.onFailture(2004,
						    		"用户未完成支付操作");
						    }
						}

						public void onGotOrderNumber(String orderNumber) {
							if (orderNumber != null) {

								final Bundle dataInfo = new Bundle();
								// The listener sees onSuccess twice for one payment: first with
								// Key 2001 once the order exists, then with the same Bundle
								// changed to Key 2000 after the SDK payment succeeds.
								dataInfo.putInt("Key", 2001);
								dataInfo.putString("UserOrder", orderNumber);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
								
								// The amount is truncated toward zero, e.g. 6.99 becomes 6, before
								// it is handed to the SDK.
								int money = (int) payInfo.getAmount().floatValue();
								String serverOrderId = orderNumber;
								String goodsTitle = payInfo.getProductName();

								GameUserInfo userInfo = new GameUserInfo();
								userInfo.setCpId(configInfo.getAppid());
								userInfo.setZoneName(ZoneName);
								userInfo.setRoleName(NickName);
								
								// Cleared before startPay, so a resume that happens before the SDK
								// callback reports the payment as unfinished.
								payResurt = false;
								SDKManager.startPay((Activity)context, userInfo, money, goodsTitle, PAY_URL, serverOrderId,  new LTCallback(){
									public void callback(int code, String msg) {
										if (code == 1) {
											dataInfo.putInt("Key", 2000);
											if (payListener != null) {
												payListener.onSuccess(dataInfo);
											}
											// onResume reads this flag to decide whether startPay gave
											// a result.
											payResurt = true;
										}else{
											if (payListener != null) {
										    payListener.onFailture(2004,
										    		"支付失败："+msg);
										    }
											// Both outcomes restore the flag, so onResume does not
											// send a second result for this payment.
											payResurt = true;
										}
									}
									});
								
								
														
							
							} else {
								// A null order number counts as a failed payment (2004), the same
								// code as an order request error.
								if (payListener != null) {
									payListener.onFailture(2004, "用户未完成支付操作");
								}
							}
						}
					});
		}
	}
	
	
	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {

		// Kept for later pay calls, which build their own GameUserInfo from these values.
		NickName = userInfo.getNickName();
		ZoneName = userInfo.getZoneName();
		
		Utils.showLog(Utils.DEBUG, TAG,"CP id -> "+ configInfo.getAppid());
		
		GameUserInfo info = new GameUserInfo();
		info.setCpId(configInfo.getAppid());
		info.setZoneName(userInfo.getZoneName());
		info.setRoleName(userInfo.getNickName());
		
		SDKManager.submitZoneInfo(info, new LTCallback(){
			@Override
			public void callback(int code, String msg) {
				Utils.showLog(Utils.DEBUG, TAG,"SDK submitRoleData -> code:"+code+ " msg:" + msg);
				
			}
		});

	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {
		// Logout only shows the dialog, which takes over the listener; the SDK session itself is
		// not touched here.
		ShowLogoutDialog dialog = new ShowLogoutDialog(context, listener);
		dialog.show();
	}

	@Override
	public void onDestroy(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onResume(Context context) {
		// A resume while the pay started last has no result from startPay reports 2004, once.
		if (!payResurt) {
			payResurt = true;
			if (payListener != null) {
				payListener.onFailture(2004, "用户未完成支付操作");
			}
		}
		
	}
}
