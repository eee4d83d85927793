/*
 * Adapts GameCenterSDK to the shared login, payment, logout and lifecycle interfaces. Login is a
 * chain of callbacks: doLogin, then doGetTokenAndSsoid, whose token and ssoid are exchanged for
 * the game's account record through GotUserInfoTask before loginListener hears the result. Payment
 * first creates an order through GotPayOrderTask and only then passes that order id to
 * GameCenterSDK.doPay. login and pay store the listener, activity and PayInfo in fields that the
 * later callbacks read, so each call overwrites the state of any earlier call still in flight.
 */
package cn.welleno.sdk.multisdk.oppo;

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
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoGame implements MultiSDKInterface, MultiSDKLifeMangeInterface {

	public static final String TAG = "GoGameSDK";

	private ConfigInfo configInfo;
	private PayInfo payInfo;
	private Context mContext;
	private Activity mCurrentActivity;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	/**
	 * Set by login and pay respectively; each callback checks them for null before reporting.
	 * Failures use fixed codes: 1000 for login, 2004 for payment.
	 */
	private ResultListener payListener, loginListener;
	/**
	 * Id of the most recent order, read back by the doPay success callback.
	 */
	private String order_num = "";

	public OppoGame(Context context, ConfigInfo config) {
		this.mContext = context;
		this.configInfo = config;
		initSDK();
	}

	private void doGetUserInfoByCpClient(String token, String ssoid) {
		GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid), new ApiCallback() {
			@Override
			public void onFailure(final String resultMsg, final int resultCode) {
			}

			@Override
			public void onSuccess(final String resultMsg) {
			}
		});
	}

	private void initSDK() {
		// GameCenterSDK.init runs only when the current process name equals the package name, so
		// secondary processes of the app skip initialization.
		if (mContext.getApplicationInfo().packageName.equals(AppUtil.getCurrentProcessName(mContext))) {
			GameCenterSDK.init(new GameCenterSettings(false, configInfo.getAppkey(), configInfo.getAppSecret(), true, false), mContext);
		}
	}

	public static OppoGame newInstance(Context context, ConfigInfo config) {
		return new OppoGame(context, config);
	}

	/**
	 * An absent or invalid record and a request failure both end in onFailture with code 1000;
	 * success saves the login time under INSTALLATION/LogTime and returns the account and user id.
	 */
	private void onGotUserInfoByToken(String myToken, String mySsoid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(mContext, configInfo, myToken, mySsoid, new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				if (userInfo == null || !userInfo.isValid()) {
					if(loginListener != null){
						loginListener.onFailture(1000,ResUtil.getResStr(mContext, "get_user_fail"));
					}
				} else {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
					SPUtil.saveSysMap(mContext, "INSTALLATION", "LogTime", userInfo.getLoginTime());
					Bundle dataInfo = new Bundle();
					dataInfo.putString("Account", userInfo.getGoUserAccount());
					dataInfo.putString("UserId", userInfo.getGoUserId());
					if(loginListener != null){
						loginListener.onSuccess(dataInfo);
					}
				}
			}

			@Override
			public void onGotFail(int stateCode, String state) {
				if(loginListener != null){
					loginListener.onFailture(1000,ResUtil.getResStr(mContext, "get_user_fail"));
				}
			}
		});
	}

	private void oppoSdkPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(mCurrentActivity, configInfo, payInfo, new PayInfoListener() {
				@Override
				public void onGotOrderNumber(String orderId) {
					if (orderId == null) {
						Utils.showMsg(mCurrentActivity, "创建订单失败，请稍后重试");
						if (payListener != null) {
							payListener.onFailture(2004, "用户未完成支付操作");
						}
					} else {
						// The order is reported at once with Key 2001, and the same Bundle is
						// reused: on doPay success it is rewritten to Key 2000, so one purchase
						// yields two onSuccess calls that differ only by Key.
						final Bundle dataInfo = new Bundle();
						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderId);
						if (payListener != null) {
							payListener.onSuccess(dataInfo);
						}
						order_num = orderId;
						// Amount times 100, rounded: 6.5 becomes 650, 0.999 becomes 100.
						com.nearme.game.sdk.common.model.biz.PayInfo pinfo = new com.nearme.game.sdk.common.model.biz.PayInfo(orderId, "", (int) Math.round(payInfo.getAmount() * 100.0));
						pinfo.setProductDesc(payInfo.getProductMsg());
						pinfo.setProductName(payInfo.getProductName());
						pinfo.setCallbackUrl("http://203.0.113.1/GGame/interface_v2.php?c=IOtherOrder&m=ICallbackOrder5");
						GameCenterSDK.getInstance().doPay(mContext, pinfo, new ApiCallback() {
							@Override
							public void onFailure(final String resultMsg, final int resultCode) {
								if (payListener != null) {
									payListener.onFailture(2004, "用户未完成支付操作");
								}
							}

							@Override
							public void onSuccess(final String resultMsg) {
								dataInfo.putString("UserOrder", order_num);
								dataInfo.putInt("Key", 2000);
								if (payListener != null) {
									payListener.onSuccess(dataInfo);
								}
							}
						});
					}
				}

				@Override
				public void onGotFail(int stateCode, String state) {
					Utils.showMsg(mCurrentActivity, "支付失败!msg=" + state);
					Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + stateCode + ",msg=" + state);
					if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				}
			});
		}
	}

	/**
	 * A missing token or ssoid key, or text that is not JSON, lands in the JSONException branch
	 * and reports the same 1000 failure as an SDK failure.
	 */
	public void doGetTokenAndSsoid() {
		GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {

			@Override
			public void onFailure(String resultMsg, int resultCode) {
				if(loginListener != null){
					loginListener.onFailture(1000,ResUtil.getResStr(mContext, "get_user_fail"));
				}
			}

			@Override
			public void onSuccess(String resultMsg) {
				String myToken;
				String mySsoid;
				try {
					JSONObject obj = new JSONObject(resultMsg);
					myToken = obj.getString("token");
					mySsoid = obj.getString("ssoid");
					onGotUserInfoByToken(myToken, mySsoid);
					// Its callbacks are empty, so only onGotUserInfoByToken decides what
					// loginListener receives.
					doGetUserInfoByCpClient(myToken, mySsoid);
				} catch (JSONException e) {
					e.printStackTrace();
					if(loginListener != null){
						loginListener.onFailture(1000,ResUtil.getResStr(mContext, "get_user_fail"));
					}
				}
			}
		});
	}

	private String myssoid, mytoken;

	@Override
	public void login(Context context, ResultListener listener) {
		// The context must be an Activity or the cast throws; only a successful SDK login
		// continues to doGetTokenAndSsoid.
		this.mCurrentActivity = (Activity) context;
		this.loginListener = listener;
		GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
			@Override
			public void onFailure(final String resultMsg, final int resultCode) {
				if(loginListener != null){
					loginListener.onFailture(1000, "用户登录失败");
				}
			}

			@Override
			public void onSuccess(final String resultMsg) {
				doGetTokenAndSsoid();
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo, final SDKCallBackListener listener) {
		// The SDK exit flow decides whether to leave; only its exitGame callback reaches the
		// listener, with code 2007.
		GameCenterSDK.getInstance().onExit((Activity) context, new GameExitCallback() {
			@Override
			public void exitGame() {
				listener.onCallBack(2007, "用户退出账号");
			}
		});
	}

	@Override
	public void onDestroy(Context context) {
		GameCenterSDK.getInstance().onPause();
	}

	@Override
	public void onPause(Context context) {
		GameCenterSDK.getInstance().onPause();
	}

	@Override
	public void onResume(Context context) {
		GameCenterSDK.getInstance().onResume((Activity) context);
	}

	@Override
	public void pay(Context context, PayInfo info, ResultListener listener) {
		// Written before switching to the UI thread, where oppoSdkPay reads them.
		this.mCurrentActivity = (Activity) context;
		this.payListener = listener;
		this.payInfo = info;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				oppoSdkPay();
			}
		});
	}
}
