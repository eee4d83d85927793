/*
 * Bridges CCPaySdk to the multi-SDK login, pay, lifecycle and callback interfaces. login moves to
 * the UI thread. It initializes the SDK once, tracked by initSdk, and then logs in. The SDK's
 * displayName and userId go to GotUserInfoTask for the Go account. pay gets a server order,
 * converts the local product id into a CC goods id and calls the SDK pay. payResurt marks a
 * payment in progress, and onResume reports it as unfinished if no success has come back. The
 * context passed in must be an Activity, because every SDK call casts it.
 */
package cn.welleno.sdk.multisdk.ccPay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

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

import com.lion.ccpay.CCPaySdk;
import com.lion.ccpay.login.LoginListener;
import com.lion.ccpay.pay.PayListener;
import com.lion.ccpay.pay.vo.PayResult;
import com.lion.ccpay.user.vo.LoginResult;

public class CCPayGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface {
	Bundle dataInfo;

	/**
	 * Time of the last logout press. It starts at 0, so the first press always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Static, so a setCallBackListener call on any instance replaces the value for all instances.
	 */
	static SDKCallBackListener cbListener;
	public final static String TAG ="GoGameSDK";

	private Context context;
	private ConfigInfo configInfo;
	private GotUserInfoTask userInfoTask;
	private GotPayOrderTask payTask;
	private ResultListener loginListener;
	private ResultListener payListener;

	private PayInfo payInfo;
	private boolean initSdk = false;
	/**
	 * false from the moment an SDK payment is started until a "0000" result or the next onResume.
	 */
	private boolean payResurt = true;



	public CCPayGame(Context context, ConfigInfo configInfo){
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = configInfo;
		this.context = context;

	}
	
	public static CCPayGame newInstance(Context context, ConfigInfo configInfo){
		return new CCPayGame(context, configInfo);
	}

	/**
	 * initSdk is set before the login call so that later login calls skip the SDK init.
	 */
	private void initCCPaySdk(){
		//初始化SDK
		CCPaySdk.getInstance().init((Activity)context);
		initSdk = true;
		CCPaySdkLogin();
		

	}
	//登录
	public void CCPaySdkLogin(){
		// Locks on this instance, so it cannot overlap CCPaySdkPay on the same object.
		synchronized (this) {
			CCPaySdk.getInstance().login((Activity)context,new LoginListener() {
				@Override
				public void onComplete(LoginResult result) {
					//CC游戏账号登录结果回调
					if(null != result && result.isSuccess){
						// userId is turned into a String before the Go server lookup.
						onGotUserInfoByToken(result.displayName,String.valueOf(result.userId));
					}else if (loginListener != null) {
						// A null result and a failed result are treated alike, and nothing is
						// reported if no login listener was set.
						loginListener.onFailture(1000, "用户登录失败");
					}
				}
			});
		}
	}
	//支付接口
	private void  CCPaySdkPay(){
		synchronized (this) {
			// A new task is created for each payment rather than reused.
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {

				@Override
				public void onGotOrderNumber(final String orderNumber) {
					if (orderNumber != null) {
						final Bundle dataInfo = new Bundle();
						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderNumber);
						// Key 2001 goes out as soon as the order exists; the same bundle is sent
						// again with Key 2000 if the SDK payment succeeds.
						if (payListener != null) payListener.onSuccess(dataInfo);
						//本地订单信息处理
						String productId = null;
						int index = 0;
						//获取配置表产品数组
						String[] sArray=configInfo.getProducts().split(",");

						// Finds the position of the product id in the comma-separated product
						// list. The last match wins, and no match leaves index at 0. For example,
						// the list "a,b,c" with product "c" gives index 2.
						for (int i = 0; i <= sArray.length - 1; i++) {

							//获取本地产品编号
							productId = payInfo.getProductId();

							//匹配本地产品集合中产品
							if (sArray[i].equals(productId)) {

								Utils.showLog(Utils.DEBUG, TAG, "productId->=" + i);
								index = i;
							}
						}
						//cc游戏产品编号 = 配置中的起始编号 + 产品序号
						int goodsid = index + Integer.parseInt(configInfo.getGameName());
						String goodsId = String.valueOf(goodsid);
						//支付价格
						String price = payInfo.getAmount().toString();
						Utils.showLog(Utils.DEBUG, TAG, "goodsid ="+goodsId);
						// Set before the SDK call so that returning to the app without a success
						// result is caught in onResume.
						payResurt = false;
						CCPaySdk.getInstance().pay(context, goodsId,price,orderNumber,new PayListener() {
							@Override
							public void onComplete(PayResult result) {
								//CC游戏支付结果回调
								if("0000".equals(result.statusCode)){
									dataInfo.putInt("Key", 2000);
									if (payListener != null) {
										payListener.onSuccess(dataInfo);
										Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + dataInfo);
									}
									payResurt = true;
								}

								Utils.showLog(Utils.DEBUG, TAG,"Pay result = "+result.statusCode+"-------"+result.trade_no+"-------"+result.msg);
							}
						});

					} else {
						if (payListener != null) payListener.onFailture(2004, "用户未完成支付操作");
					}

				}

				@Override
				public void onGotFail(int code, String msg) {
					Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code + ",msg=" + msg);
					if (payListener != null) payListener.onFailture(2004, "用户未完成支付操作");
				}
			});
		}
	}

	/**
	 * A new task is created on each login. Both the SDK display name and the user id are sent, and
	 * the Go account comes back to loginListener.
	 */
	private void onGotUserInfoByToken(String displayName,String userId){
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");

		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, displayName,userId, new UserInfoListener() {

			@Override
			public void onGotFail(int code, String msg) {

				if (loginListener != null) loginListener.onFailture(1000, ResUtil.getResStr(context,
						"get_user_fail"));
			}

			@Override
			public void onGotUserInfo(SdkUserInfo info) {
				if (info != null && info.isValid()) {

					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + info.getUserId() + ",GoUserID:"+ info.getGoUserId());

					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", info.getLoginTime());

					Bundle dataInfo = new Bundle();
					dataInfo.putString("Account", info.getGoUserAccount());
					dataInfo.putString("UserId", info.getGoUserId());

					if (loginListener != null) loginListener.onSuccess(dataInfo);

				} else {
					if (loginListener != null) loginListener.onFailture(1000, ResUtil.getResStr(context,
							"get_user_fail"));
				}

			}

		});
	}

	/**
	 * The first call initializes the SDK, and that step logs in by itself; later calls go straight
	 * to CCPaySdkLogin.
	 */
	@Override
	public void login(Context context, final ResultListener loginListener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		this.context = context;
		this.loginListener = loginListener;
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (initSdk) {
					CCPaySdkLogin();
				}else{
					initCCPaySdk();
				}
			}
		});	
	}

	@Override
	public void logout(Context context, final UserInfo userInfo, final SDKCallBackListener listener) {
		// Two presses within 2000 ms are needed. The first shows the toast and records the time,
		// and a second press inside that window reports 2007. userInfo is not used.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(context, "再按一次退出游戏", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();
		} else {
			listener.onCallBack(2007, "用户退出账号");
		}
	}

	@Override
	public void pay(Context context, PayInfo payInfo,final ResultListener payListener) {
		this.context = context;
		this.payInfo = payInfo;
		this.payListener = payListener;
		// The SDK is initialized again with this pay context before the payment is scheduled on
		// the UI thread.
		CCPaySdk.getInstance().init((Activity)context);
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//支付
				CCPaySdkPay();						
			}
		});
	}

	@Override
	public void setCallBackListener(final SDKCallBackListener cbListener) {
		// Writes the static field, so the listener is shared by all instances.
		this.cbListener = cbListener;

	}

	@Override
	public void onResume(Context context) {
		//游戏后台统计
		CCPaySdk.Stats.onResume(context);
		// A payment still in progress on resume is reported once as 2004. The flag is reset first,
		// so later resumes do not report it again.
		if (!payResurt && payListener != null) {
			payResurt = true;
			payListener.onFailture(2004, "用户未完成支付操作");
		}
	}

	@Override
	public void onPause(Context context) {
		//游戏后台统计
		CCPaySdk.Stats.onPause(context);
	}

	
	@Override
	public void onDestroy(Context context) {
	}

}
