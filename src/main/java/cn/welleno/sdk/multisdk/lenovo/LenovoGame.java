/*
 * Bridges the game's generic SDK interfaces to the Lenovo game API: login initializes the Lenovo
 * SDK on first use, runs its auto-login, then trades the returned token for a user record through
 * the shared user-info task. Paying first asks the shared order task for an order number, reports
 * it with Key 2001, then starts a Lenovo payment whose outcome is reported on the same Bundle with
 * Key 2000 or as an error. Context, listeners and the current PayInfo are instance fields
 * overwritten by each login or pay call, and every SDK call casts context to Activity, so callers
 * must pass an Activity.
 */
package cn.welleno.sdk.multisdk.lenovo;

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
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.lenovo.lsf.gamesdk.LenovoGameApi;

/**
 * Lenovo SDK 接入实现类
 */
public class LenovoGame implements MultiSDKInterface,MultiSDKLifeMangeInterface ,MultiSDKCallBackInterface{
	/**
	 * Replaced by each login and pay call; the callbacks read whichever context was stored last.
	 */
	private  Context context;
	public static final String TAG= "GoGameSDK";
	private ResultListener loginListener;
	private ResultListener payListener;
	private SDKCallBackListener cbListener;
	private GotPayOrderTask payTask;
	/**
	 * Set after the first doInit so later login calls skip initialization and only run the
	 * auto-login.
	 */
	private boolean initSdk=false;
	private GotUserInfoTask userInfoTask ;
	private ConfigInfo configInfo;
	private PayInfo payInfo;
	Bundle dataInfo;

	public LenovoGame(Context context, ConfigInfo configInfo){
		Utils.showLog(Utils.DEBUG,TAG,"sdk init");
		this.configInfo = configInfo;
		this.context=context;
	}
	/**
	 * Two-step payment: the order task yields an order number, and only then is the Lenovo payment
	 * started with that number as the external order id.
	 */
	private void LenovoSdkPay() {
		synchronized (this)
		{
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context,configInfo,payInfo , new PayInfoListener() {

				@Override
				public void onGotFail(int errorCode, String msg) {
					Utils.showLog(Utils.DEBUG,TAG,"支付失败！code= "+errorCode+",msg="+msg);
					// An order-request failure surfaces to the game as code 2004, the same code
					// used for a cancelled payment.
					if(payListener!=null)
						payListener.onFailture(2004, "用户未完成支付操作");

				}

				@Override
				public void onGotOrderNumber(String orderNumber) {
					if(orderNumber != null)
					{
						// This Bundle is captured by the Lenovo result callback below and reported
						// again there, so the game receives the same UserOrder twice, first with
						// Key 2001 and then with Key 2000.
						final Bundle dataInfo= new Bundle();
						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderNumber);
						if(payListener!=null)
						{
							payListener.onSuccess(dataInfo);
						}
						// Converts the amount to hundredths, rounding rather than truncating, e.g.
						// 6.0 becomes 600 and 0.1 becomes 10.
						int Amount=Math.round(payInfo.getAmount()*100);
						Utils.showLog(Utils.DEBUG,TAG,"productId-> = "+payInfo.getProductId());
						String privateinfo= payInfo.getParamStr();
						// The product's position in the comma-separated configured list becomes
						// its offset; if it appears more than once the last match wins, and if it
						// is absent the offset stays 0.
						String[] item=configInfo.getProducts().split(",");//以逗号形式分割
						int productId =0;
						for(int i=0;i<=item.length-1;i++)
						{
							String selectedId=payInfo.getProductId();
							if(item[i].equals(selectedId))
							{
								Utils.showLog(Utils.DEBUG,TAG,"productId->="+i);
								productId=i;
							}
						}
						String gameName = configInfo.getGameName();
						// The configured game name must be a decimal integer or parseInt throws;
						// e.g. game name "100" and a product at index 1 give ware id 101.
						int gameName_ID = Integer.parseInt(gameName);//游戏名配置的数值作为商品编号的基数
						productId = gameName_ID + productId;
						LenovoGameApi.GamePayRequest request = new LenovoGameApi.GamePayRequest();
						// Sent as an empty string, so no server notification address is supplied
						// with the request.
						request.addParam("notifyurl", "");//支付结果后台通知地址
						request.addParam("appid", configInfo.getAppid());
						request.addParam("waresid",String.valueOf(productId));//该应用下的商品编号
						request.addParam("exorderno", orderNumber);
						request.addParam("price",Amount);
						request.addParam("cpprivateinfo", privateinfo);
						LenovoGameApi.doPay((Activity) context, configInfo.getAppkey(), request,
								new LenovoGameApi.IPayResult() {
									@Override
									public void onPayResult(int resultCode,
											String signValue, String resultInfo) {

										// 1001 is reported as success, 1003 as a user cancel, and
										// any other code as a plain payment failure, all failures
										// using 2004.
										if (1001 == resultCode) {

											dataInfo.putInt("Key", 2000);
											if(payListener!=null){
												payListener.onSuccess(dataInfo);
												Utils.showLog(Utils.DEBUG,TAG,"支付成功->dataInfo:"+dataInfo);

											}
										} else if (1003 == resultCode) {
											Utils.showLog(Utils.DEBUG,TAG,"取消支付");
											if(payListener!=null)
												payListener.onFailture(2004, "用户未完成支付操作");
										}else{
											Utils.showLog(Utils.DEBUG,TAG,"支付失败");
											if(payListener!=null)
												payListener.onFailture(2004, "支付失败");
										}
									}
								});

					}

				}
			});
		}

	}

	/**
	 * Initializes the SDK with the configured app id, then immediately starts the login, so the
	 * first login call does both.
	 */
	private void initLenovoSdk() {
		Utils.showLog(Utils.DEBUG,TAG,"appid:"+configInfo.getAppid());
		LenovoGameApi.doInit((Activity) context,configInfo.getAppid());
		initSdk=true;
		LenovoLogin();
	}
	public static LenovoGame newInstance(Context context,ConfigInfo configInfo){
		return new LenovoGame(context,configInfo);
	}

	/**
	 * Exchanges the Lenovo login result for the game's own account; the game receives Account and
	 * UserId from the returned record, not the Lenovo token.
	 */
	private void onGotUserInfoByToken(String token,String openkey) {
		Utils.showLog(Utils.DEBUG,TAG,"登录GO服务器");
		userInfoTask= GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context,configInfo,token,openkey,new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userinfo) {
				// A null or invalid record is treated like a request failure and reported as code
				// 1000.
				if(userinfo==null||!userinfo.isValid()){
					if(loginListener!=null)
						loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
					return;
				}
				Utils.showLog(Utils.DEBUG,TAG,"登录成功！返回,UserID:"+userinfo.getUserId()+",GoUserID:"+userinfo.getGoUserId());
				// Stores the login time in the INSTALLATION preference map before notifying the
				// game.
				SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userinfo.getLoginTime());
				Bundle dataInfo= new Bundle();
				dataInfo.putString("Account", userinfo.getGoUserAccount());
				dataInfo.putString("UserId", userinfo.getGoUserId());
				if(loginListener!=null)
					loginListener.onSuccess(dataInfo);

			}

			@Override
			public void onGotFail(int errorCode, String msg) {
				if(loginListener!=null)
					loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
			}

		});
	}
	/**
	 * Runs under the instance lock; a successful auto-login forwards resultInfo as the token with
	 * an empty open key, and anything else reports 1001.
	 */
	public void LenovoLogin() {

		synchronized (this)
		{
			LenovoGameApi.doAutoLogin((Activity) context,new LenovoGameApi.IAuthResult() {

				@Override
				public void onFinished(boolean isLogined, String resultInfo) {
					if (isLogined) {
						Utils.showLog(Utils.DEBUG,TAG,"登录成功,data:"+resultInfo);
						onGotUserInfoByToken(resultInfo,"");
					} else {
						Utils.showLog(Utils.DEBUG,TAG,"登录失败,data:"+resultInfo);
						if(loginListener!=null)
							loginListener.onFailture(1001, "用户取消登录");
					}
					
				}
			});
		}
		
	}

	@Override
	public void setCallBackListener(SDKCallBackListener listener) {
		this.cbListener=listener;

	}


	@Override
	public void login(Context context,ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG,TAG,"sdk login");
		this.context=context;
		this.loginListener=loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(initSdk)LenovoLogin();
				else initLenovoSdk();
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo,final SDKCallBackListener listener) {

		LenovoGameApi.doQuit((Activity) context, new LenovoGameApi.IQuitCallback() {
			@Override
			public void onFinished(String data) {
				listener.onCallBack(2007, "用户退出账号");
			}
			});

	}


	/**
	 * The Lenovo bridge needs no lifecycle forwarding, so the pause, resume and destroy hooks do
	 * nothing.
	 */
	@Override
	public void onDestroy(Context context) {
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	@Override
	public void pay(Context context,PayInfo payInfo,ResultListener payListener) {

		this.context=context;
		this.payInfo=payInfo;
		this.payListener=payListener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {

				LenovoSdkPay();
			}
		});


	}

}
