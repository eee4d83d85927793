/*
 * Adapts the 2324 game SDK to the common multi-SDK interfaces. The constructor initializes the SDK
 * right away with the game id and cp id parsed as integers. Later lifecycle, login, pay and logout
 * calls all go through the Game2324Manager singleton it obtains. Login sends the 2324 session id
 * and token to the GO server through GotUserInfoTask. Pay asks the GO server for an order number
 * through GotPayOrderTask and then starts a 2324 recharge for that order. Results use 1000 for
 * login failures, 2004 for payment failures, and Key 2001 or 2002 for order creation and a
 * recharge callback with a non-empty url.
 */
package cn.welleno.sdk.multisdk.go2324;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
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

import com.jiubang.game2324.Game2324Manager;
import com.jiubang.game2324.InitCallBack;
import com.jiubang.game2324.LoginCallBack;
import com.jiubang.game2324.RechargeCallBack;

public class Go2324Game implements MultiSDKInterface, MultiSDKLifeMangeInterface {
	public static final String TAG = "GameSDK_2324";
	private Context context;
	private ConfigInfo configInfo;
	private GotPayOrderTask payTask;//提交支付信息，获取服务器订单号
	private GotUserInfoTask userInfoTask;//提交用户登录信息，获取GO用户信息
	/**
	 * The login listener. Each login call sets it, and the 2324 and GO server callbacks read it,
	 * so results go to the latest login's listener.
	 */
	private ResultListener listener;
	/**
	 * Obtained by init2324SDK from the constructor; while it is null, the lifecycle, login, pay
	 * and logout methods skip their SDK calls.
	 */
	private Game2324Manager gameManager;
	private UserInfo userInfo;
	
	public Go2324Game(Context context, ConfigInfo configInfo) { 
		this.context=context;
		this.configInfo=configInfo;
		init2324SDK();
	}
	@Override
	public void onDestroy(Context context) {
		if(gameManager!=null){
			gameManager.destroy();//应用退出调用
		}
	}

	@Override
	public void onPause(Context context) {
		if(gameManager!=null){
			gameManager.hideFloatbar();//窗口隐藏调用
		}
	}

	@Override
	public void onResume(Context context) {
		if(gameManager!=null){
			gameManager.showFloatbar();//窗口显示调用
		}
	}


	@Override
	public void pay(final Context context, final PayInfo payInfo,final ResultListener listener) {
		this.context=context;
		Utils.Log(TAG, "pay 2324 SDK");
		// Created once and reused for every later payment.
		if (payTask == null) {
			payTask = GotPayOrderTask.newInstance();
		}
		// Unlike login, payment results go to the listener passed in, which the anonymous class
		// captures.
		payTask.doRequest(context, configInfo,payInfo, new PayInfoListener() {
			@Override
			public void onGotOrderNumber(String orderNumber) {
				if (orderNumber != null) {
					Bundle dataInfo = new Bundle();
					dataInfo.putInt("Key", 2001);
					dataInfo.putString("UserOrder", orderNumber);
					listener.onSuccess(dataInfo);
					Utils.showMsg(context, "成功创建订单！订单编号为 "+orderNumber);
					// The same bundle is passed on, so the recharge result overwrites its Key 2001
					// with 2002.
					payToSDK(payInfo, orderNumber,dataInfo,listener);
				} else {
					Utils.showMsg(context, "创建订单失败，请稍后重试");
					listener.onFailture(2004, "用户未完成支付操作");
				}
			}
			
			@Override
			public void onGotFail(int errorCode, String erroMsg) {
				Utils.showMsg(context, "支付失败！code= "+errorCode+",msg="+erroMsg);
				listener.onFailture(2004, "用户未完成支付操作");
			}
		});
	}
	public void init2324SDK (){
		Utils.Log(TAG, "init 2324 SDK");
		gameManager=Game2324Manager.getInstance();
		// Integer.parseInt throws NumberFormatException if the configured game id or cp id is not
		// a plain integer, and that makes the constructor fail. Init status 1 is only logged,
		// other statuses are ignored, and login does not wait for init to finish.
		gameManager.Init(context.getApplicationContext(), Integer.parseInt(configInfo.getGameId()), Integer.parseInt(configInfo.getCpId()), Utils.getVersionName(context),new InitCallBack() {
			@Override
			public void callback(int status) {
				if (status == 1) {			 					
					Utils.debug(TAG, "Init 2324 SDK Success!channelID="+gameManager.getChannelid());
				} 
 			}
		});
	}
	@Override
	public void login(Context context, ResultListener listener) {
		this.context=context;
		this.listener=listener;
		Utils.Log(TAG, "login 2324 SDK");
		if(gameManager!=null){
			gameManager.Login((Activity)context,new LoginCallBack() {
				
				@Override
				public void callback(int status, String token, String sid) {
					if(status==1){
						Utils.debug(TAG,"Login to 2324 Success!");
						loginToGoServer(sid,token);
					}else{
						Utils.showMsg(context, "登录失败！请退出游戏重试!");
						Go2324Game.this.listener.onFailture(1000, "登录失败");
					}
				}
			});
		}
	}
	/**
	 * A valid SdkUserInfo stores its login time under INSTALLATION/LogTime and yields a bundle
	 * with the GO account and user id. A null or invalid result and a request failure both report
	 * 1000.
	 */
	public void loginToGoServer(String sessionId,String account){
		if (userInfoTask == null) {
			userInfoTask = GotUserInfoTask.newInstance();
		}
		userInfoTask.doRequest(context, configInfo, sessionId, account, new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo sdkUserInfo) {
				if(sdkUserInfo!=null&&sdkUserInfo.isValid()){
					Utils.showPriLog(Utils.DEBUG,TAG, "登录成功！返回,2324 UserID:"+sdkUserInfo.getUserId()+",GoUserID:"+sdkUserInfo.getGoUserId());
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", sdkUserInfo.getLoginTime());
					Bundle bundle = new Bundle();
					bundle.putString("Account", sdkUserInfo.getGoUserAccount());
					bundle.putString("UserId", sdkUserInfo.getGoUserId());
					listener.onSuccess(bundle);
				}else{
					listener.onFailture(1000,ResUtil.getResStr(context, "get_user_fail"));
				}
			}
			
			@Override
			public void onGotFail(int code, String msg) {
				listener.onFailture(1000,ResUtil.getResStr(context, "get_user_fail"));
			}
		});
	}
	
	public void payToSDK(PayInfo payInfo,String orderNumber,Bundle dataInfo,ResultListener listener){
		if(gameManager!=null){
			// The PayInfo amount is passed unscaled as a float, together with the GO order number.
			gameManager.Recharge((Activity)context, payInfo.getAmount().floatValue(),new RechargeCallBack() {
				@Override
				public void callback(String url) {
					// A non-empty url counts as success with Key 2002; a null or empty url reports
					// 2004.
					if (url != null && url.length() > 0) {
						dataInfo.putInt("Key", 2002);
						listener.onSuccess(dataInfo);		
					} else {
						listener.onFailture(2004, "支付异常");
					}
				}
			}, orderNumber);
		}
	}
	@Override
	public void logout(Context context, UserInfo userInfo,final SDKCallBackListener listener) {
		Utils.Log(TAG, "2324 logout");
		// The caller's listener is reached only through this wrapper, only while gameManager is
		// non-null, and only after the 2324 user info has been cleared.
		new ShowLogoutDialog(context, new SDKCallBackListener() {			
			@Override
			public void onCallBack(int status, String msg) {
				if(gameManager!=null){
					Utils.Log(TAG, "2324 SDK logout success!");
					gameManager.ClearUserInfo();
					listener.onCallBack(status, msg);
				}
			}
		}).show();
	}
}
