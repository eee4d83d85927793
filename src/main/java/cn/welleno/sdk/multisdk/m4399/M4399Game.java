/*
 * Connects the host game's login, payment, account-switch and quit flows to the OperateCenter SDK,
 * using the same result codes as the other adapters. Init runs in the constructor when it receives
 * an Activity, and otherwise on the first login; isLogining lets the init callback continue into
 * login. A successful SDK login sends the user's state and uid to the game server through
 * GotUserInfoTask before loginListener gets Account and UserId. Pay creates a server order,
 * reports 2001, and calls recharge, which ends in 2000 or 2004. SDK-side switches and user-center
 * logouts reach cbListener as 2006, while logout and onDestroy release the SDK through destroySDK.
 */
package cn.welleno.sdk.multisdk.m4399;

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
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.util.SPUtil;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

public class M4399Game implements MultiSDKInterface, MultiSDKLifeMangeInterface,
		MultiSDKCallBackInterface, MultiSDKSwitchAccountInterface,
		MultiSDKDataInterface {

	private GotUserInfoTask userInfoTask;
	/**
	 * True once the init callback has run, whatever its result; destroySDK resets it.
	 */
	private boolean initSdk = false;
	/**
	 * Set only when login has to wait for init, so the init callback knows to start login; it is
	 * cleared only after a login succeeds.
	 */
	private boolean isLogining = false;
	private Context context;
	private PayInfo payInfo;
	private ConfigInfo configInfo;
	private ResultListener loginListener;
	private ResultListener payListener;
	private GotPayOrderTask payTask;
	/**
	 * Called directly from the init listener on account switch and logout, so setCallBackListener
	 * must run before the user can trigger either event.
	 */
	private SDKCallBackListener cbListener;
	/**
	 * Holds the order number of the most recent recharge.
	 */
	private String order_num = "";

	public static final String TAG = "GoGameSDK";

	public static final Integer[] ORIENTATION = { 0, 1, 6, 7 };
	public static final String[] POP_STYLE_NAMES = { "黄色", "数字", "豆娃", "熊猫" };
	public static final OperateCenterConfig.PopLogoStyle[] POP_STYLES = {
			OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE,
			OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO,
			OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE,
			OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR };

	Bundle dataInfo;
	OperateCenter mOpeCenter;
	private Activity mCurrentActivity;
	private long mExitTime;

	public M4399Game(Context context, ConfigInfo configInfo) {

		Utils.showLog(Utils.DEBUG, TAG, "Game_4399 sdk init");
		this.configInfo = configInfo;
		this.context = context;
		// With a non-Activity context, mCurrentActivity stays null and init is left to the first
		// login, which sets the Activity first.
		if (context instanceof Activity) {
			mCurrentActivity = ((Activity) context);
			initSDK();
		}
		
	}

	@Override
	public void login(Context context, ResultListener loginListener) {
		this.context = context;
		// Login and pay both refresh mCurrentActivity, because the SDK login, init and recharge
		// calls all run on whichever Activity was stored last.
		this.mCurrentActivity = ((Activity) context);
		this.loginListener = loginListener;

		Activity activity = (Activity) context;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (initSdk) {
					m4399Login();
				} else {
					// The flag must be set before initSDK so that the asynchronous init callback
					// sees it and calls m4399Login.
					isLogining = true;
					initSDK();
				}
			}
		});
	}

	@Override
	public void pay(Context context, PayInfo payInfo,
			final ResultListener payListener) {
		this.context = context;
		this.mCurrentActivity = ((Activity) context);
		this.payListener = payListener;
		this.payInfo = payInfo;

		Activity activity = (Activity) context;

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				m4399SdkPay();
			}
		});
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}

	@Override
	public void switchAccount(Context context, UserInfo userInfo,
			final ResultListener listener) {
		// The listener gets onSuccess(null) whatever result, code and user come back; mOpeCenter
		// must exist, which means after init and before destroySDK.
		mOpeCenter.switchAccount(context,
				new OperateCenter.OnLoginFinishedListener() {
					public void onLoginFinished(boolean result, int code,
							User user) {
						listener.onSuccess(null);
					}
				});
	}

	@Override
	public void submitRoleData(Context context, UserInfo userInfo) {
		// The numeric zone id is sent as text, e.g. zone 3 becomes "3".
		mOpeCenter.setServer(String.valueOf(userInfo.getZoneId()));
	}

	@Override
	public void logout(Context context, UserInfo userInfo,
			final SDKCallBackListener listener) {

		// The account is released and 2007 is reported only when the quit is confirmed (result
		// true); otherwise the listener is not called.
		mOpeCenter.shouldQuitGame(context,
				new OperateCenter.OnQuitGameListener() {
					public void onQuitGame(boolean result) {
						if (result) {
							destroySDK();
							listener.onCallBack(2007, "用户退出账号");
						}
					}
				});
	}

	@Override
	public void onDestroy(Context context) {
		destroySDK();
	}

	@Override
	public void onPause(Context context) {
	}

	@Override
	public void onResume(Context context) {
	}

	private void initSDK() {

		// Takes the shared SDK instance, configures it, then initializes it on mCurrentActivity,
		// which therefore has to be set before this method runs.
		mOpeCenter = OperateCenter.getInstance();

		Utils.debug(TAG, "initSDK()-->key=" + configInfo.getGameId());

		OperateCenterConfig config = new OperateCenterConfig.Builder(
				mCurrentActivity).setDebugEnabled(false) // 关闭调试模式
				.setOrientation(0)
				.setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT) // 悬浮窗显示在左边
				.setPopLogoStyle(OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE) // 悬浮窗的显示风格
				.setSupportExcess(false) // 不支持异形屏
				.setGameKey(configInfo.getGameId()).build(); // 游戏 key

		mOpeCenter.setConfig(config);

		mOpeCenter.init(mCurrentActivity,
				new OperateCenter.OnInitGloabListener() {
					public void onInitFinished(boolean result, User user) {
						// Set whether init succeeded or not, so later logins call m4399Login
						// directly until destroySDK clears it.
						initSdk = true;
						if (isLogining) {
							m4399Login();
						}
						assert (result == mOpeCenter.isLogin());
						Utils.showLog(Utils.DEBUG, TAG, result + ": " + user);
					}

					public void onSwitchUserAccountFinished(User user) {
						Utils.showLog(Utils.DEBUG, TAG, "Switch Account: "
								+ user.toString());
						// Both an account switch and a user-center logout report the same 2006
						// code to the host.
						cbListener.onCallBack(2006, "用户切换账号");
					}

					public void onUserAccountLogout(boolean result, int code) {
						String extraMsg = result ? "从用户中心退出" : "不是从用户中心退出";
						Utils.showLog(Utils.DEBUG, TAG,
								OperateCenter.getResultMsg(code) + "("
										+ extraMsg + ")");
						cbListener.onCallBack(2006, "用户切换账号");
					}
				});
	}

	private void destroySDK() {
		// mOpeCenter is cleared, so a second call does nothing. It stays null until initSDK runs
		// again, which the next login does.
		if (mOpeCenter != null) {
			mOpeCenter.destroy();
			mOpeCenter = null;
			initSdk = false;
		}
	}

	private void m4399Login() {
		// Needs mOpeCenter from initSDK. On failure only a message is shown to the user and
		// loginListener gets no callback.
		mOpeCenter.login(mCurrentActivity,
				new OperateCenter.OnLoginFinishedListener() {
					public void onLoginFinished(boolean result, int code,
							User user) {
						String resultMsg = OperateCenter.getResultMsg(code)
								+ ": " + user;
						Utils.showLog(Utils.DEBUG, TAG, "m4399Login-->"
								+ resultMsg);
						if (result && user != null) {
							isLogining = false;
							// The SDK User supplies both values for the server exchange: its state
							// as the token and its uid as the token id.
							onGotUserInfoByToken(user, "");
						} else {
							Utils.showMsg(mCurrentActivity, "登陆失败！" + resultMsg);
						}
					}
				});
	}

	private void m4399SdkPay() {
		payTask = GotPayOrderTask.newInstance();

		payTask.doRequest(context, configInfo, payInfo,
				new PayInfoListener() {
					public void onGotFail(int code, String msg) {

						Utils.showMsg(context, "支付失败!msg=" + msg);

						Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + code
								+ ",msg=" + msg);

						if (payListener != null) {
							payListener.onFailture(2004, "用户未完成支付操作");
						}
					}

					public void onGotOrderNumber(String orderNumber) {
						if (orderNumber != null) {

							// As in the other adapters, the listener sees onSuccess with Key 2001
							// when the order exists, then the same Bundle with Key 2000 when
							// recharge succeeds.
							final Bundle dataInfo = new Bundle();
							dataInfo.putInt("Key", 2001);
							dataInfo.putString("UserOrder", orderNumber);
							if (payListener != null) {
								payListener.onSuccess(dataInfo);
							}

							order_num = orderNumber;
							// intValue drops any fraction of a non-integer amount, e.g. 6.5
							// becomes 6, before it is passed to recharge.
							int money = payInfo.getAmount().intValue();
							
							mOpeCenter.recharge(
									mCurrentActivity, // 当前的Activity
									money, // 金额
									order_num, // 应用订单号
									payInfo.getProductName(), // 商品名称
									new OperateCenter.OnRechargeFinishedListener() {
										public void onRechargeFinished(
												boolean isSuccess,
												int statusCode,
												String extraMsg) {
											if (isSuccess) {
												dataInfo.putInt("Key",
														2000);
												if (payListener != null) {
													payListener.onSuccess(dataInfo);
												}
											} else {
												if (payListener != null) {
													payListener.onFailture(
															2004,
															"用户未完成支付操作");
												}
											}
										}
									});

						} else {
							// A null order number shows a message and is reported as 2004, the
							// same code as a request error or a failed recharge.
							Utils.showMsg(context, "创建订单失败，请稍后重试");
							if (payListener != null) {
								payListener.onFailture(2004, "用户未完成支付操作");
							}
						}
					}

				});
	}

	public static M4399Game newInstance(Context context, ConfigInfo configInfo) {
		return new M4399Game(context, configInfo);
	}

	private void onGotUserInfoByToken(User user, String exts) {
		userInfoTask = GotUserInfoTask.newInstance();
		String uid = user.getUid();
		String state = user.getState();

		userInfoTask.doRequest(context, this.configInfo, state, uid,
				new UserInfoListener() {

					@Override
					public void onGotFail(int code, String msg) {
						if (loginListener != null)
							loginListener.onFailture(
									1000,
									ResUtil.getResStr(context,
											"get_user_fail"));
					}

					@Override
					public void onGotUserInfo(SdkUserInfo userInfo) {
						// Only a null record is rejected here; any non-null record is passed on as
						// a successful login.
						if (userInfo == null) {
							if (loginListener != null)
								loginListener.onFailture(
										1000,
										ResUtil.getResStr(context,
												"get_user_fail"));
							return;
						}

						Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,"
								+ "OppoUserID:" + userInfo.getUserId()
								+ ",GoUserID:" + userInfo.getGoUserId());

						// Stores the server's login time in the INSTALLATION preferences under
						// LogTime before the Bundle is built for the listener.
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

}
