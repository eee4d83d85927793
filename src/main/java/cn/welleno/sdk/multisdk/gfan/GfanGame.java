/*
 * Adapts the Gfan user-center and payment SDK to the common multi-SDK interfaces. Login runs Gfan
 * init once, then Gfan login, then exchanges the Gfan token and uid with the GO server through
 * GotUserInfoTask. Pay first gets a server order number through GotPayOrderTask and then hands
 * that order to GfanPay. Both flows move onto the UI thread of the Activity passed in and report
 * through the ResultListener stored for that flow: 1000 and 1001 for login failures, 2004 for an
 * unfinished payment. The context, listeners and pay info are fields that later calls overwrite,
 * so callbacks arriving afterwards read the values from the most recent call.
 */
package cn.welleno.sdk.multisdk.gfan;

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

import com.mappn.sdk.common.utils.ToastUtil;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.GfanPayInitCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.statitistics.GfanPayAgent;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

public class GfanGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface{
	public static final String TAG = "GoGameSDK";
	
	/**
	 * Replaced by every login and pay call; the asynchronous callbacks below read this field, not
	 * the context their call started with.
	 */
	private Context context;
	private ConfigInfo configInfo;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	
	private ResultListener loginListener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	private PayInfo payInfo;
	/**
	 * Set only by the Gfan init success callback; an init error leaves it false, so the next login
	 * call tries init again.
	 */
	private boolean initSdk = false;
	Bundle dataInfo;
	
	public GfanGame(Context context,ConfigInfo configInfo) {
		Utils.showLog(Utils.DEBUG,TAG, "sdk init");
		this.configInfo=configInfo;
		this.context=context;
	}
	
	public static GfanGame newInstance(Context context,ConfigInfo configInfo){
		return new GfanGame(context, configInfo);
	}
	
	@Override
	public void onResume(Context context) {
		// The context must be an Activity here and in onPause, or the cast fails.
		GfanPayAgent.onResume((Activity) context);
	}
	
	@Override
	public void onPause(Context context) {
		GfanPayAgent.onPause((Activity) context);
	}
	
	@Override
	public void onDestroy(Context context) {
	}
	
	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG,TAG, "sdk login");
		this.context=context;
		this.loginListener=listener;
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Until init succeeds a login call only starts init, and Gfan login then runs from
				// the init success callback. Later calls log in directly.
				if (initSdk) {
					GfanLogin();
				} else {
					initGfanSdk();
				}
			}
		});
	}
	
	private void initGfanSdk() {
		// On success this marks the SDK ready and goes straight on to Gfan login, so the first
		// login call still ends in a Gfan login without the caller calling again.
		GfanPay.getInstance(context).init((Activity)context, new GfanPayInitCallback() {
			public void onSuccess() {
				initSdk = true;
				GfanLogin();
			}
			public void onError() {
				if (loginListener != null) {
					loginListener.onFailture(1000, "用户登录失败");
				}
			}
		});
	}
	
	/**
	 * On success the Gfan token and the uid, as a string, are sent to the GO server as platform
	 * account and session id; on any Gfan error code the login listener gets 1001.
	 */
	public void GfanLogin() {
		synchronized (this) {
			GfanUCenter.login((Activity)context, new GfanUCCallback() {
				private static final long serialVersionUID = 8082863654145655537L;
				@Override
				public void onSuccess(User u, int curSessionCount) {
					ToastUtil.showLong(context, "登录成功 user：" + u.getUserName());
					onGotUserInfoByToken(u.getToken(),String.valueOf(u.getUid()));
				}
				@Override
				public void onError(int errorCode) {
					if (loginListener != null) {
						loginListener.onFailture(1001, "用户取消登录");
					}
				}
			});
		}
	}
	
	/**
	 * A valid SdkUserInfo stores its login time under INSTALLATION/LogTime and yields a bundle
	 * with the GO account and GO user id. A null or invalid result and a request failure both
	 * report 1000 with the get_user_fail resource string.
	 */
	private void onGotUserInfoByToken(String platAccount,String sessionID) {
		Utils.showLog(Utils.DEBUG,TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, platAccount, sessionID,new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
				if(sdkUserInfo!=null&&sdkUserInfo.isValid()){
					Utils.showLog(Utils.DEBUG,TAG, "登录成功！返回,UserID:"+sdkUserInfo.getUserId()+",GoUserID:"+sdkUserInfo.getGoUserId());
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", sdkUserInfo.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", sdkUserInfo.getGoUserAccount());
					bundle.putString("UserId", sdkUserInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(bundle);
					}
				}else{
					if (loginListener != null) {
						loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
					}
				}
			}
			@Override
			public void onGotFail(int errorCode, String erroMsg) {
				if (loginListener != null) {
					loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
				}
			}
		});
	}
	
	@Override
	public void pay(Context context, PayInfo info, ResultListener listener) {
		this.context=context;
		this.payInfo=info;
		this.payListener=listener;
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GfanSdkPay();
			}
		});
	}
	
	/**
	 * Two stages: the server order number is reported first with Key 2001, then the Gfan payment
	 * starts for that order.
	 */
	private void GfanSdkPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo,payInfo, new PayInfoListener() {
				@Override
				public void onGotOrderNumber(String orderNumber) {
					if (orderNumber != null) {
						// The same bundle is reused for the final result, so a listener that keeps
						// the first bundle sees Key change from 2001 to 2000 on success.
						final Bundle dataInfo = new Bundle();
						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderNumber);//订单号
						if (payListener != null) {
							payListener.onSuccess(dataInfo);
						}
						// The amount goes in tenths of a yuan.
						int amount = Math.round(payInfo.getAmount() * 10);
						Order order=new Order(payInfo.getProductName(), payInfo.getProductMsg(), amount, orderNumber);
						GfanPay.getInstance(context).pay(order, new GfanPayCallback() {
							@Override
							public void onSuccess(User u, Order order) {
								dataInfo.putInt("Key", 2000);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);									
									Utils.showLog(Utils.DEBUG,TAG, "支付成功->dataInfo:"+dataInfo);
								}
							}
							@Override
							public void onError(User u) {
								Utils.showLog(Utils.DEBUG,TAG, "支付取消");
								if (payListener != null) {
									payListener.onFailture(2004, "用户未完成支付操作");
								}
							}
						});
					}
				}
				
				@Override
				public void onGotFail(int errorCode, String erroMsg) {
					Utils.showLog(Utils.DEBUG,TAG, "支付失败！code= "+errorCode+",msg="+erroMsg);
					if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				}
			});
		}

	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener=cbListener;
	}
	
	@Override
	public void logout(Context context, UserInfo userInfo,SDKCallBackListener listener) {
		// The caller's listener goes straight to the dialog; no Gfan call is made here.
		new ShowLogoutDialog(context, listener).show();
	}
}
