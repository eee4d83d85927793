/*
 * Adapts PYWPlatform to the shared login, payment, logout and lifecycle interfaces, with login and
 * payment results arriving through onEvent instead of direct callbacks. The first login
 * initializes the SDK, which then opens the login screen; a login event exchanges the platform
 * user id for the game's account through GotUserInfoTask. pay creates an order with
 * GotPayOrderTask, reports it, keeps its Bundle in myDataInfo and opens the charge center, and the
 * later payment event reuses that Bundle. Listeners and the context are fields overwritten by each
 * call, so events report to whichever call came last.
 */
package cn.welleno.sdk.multisdk.pengyouwan;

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

import com.pengyouwan.sdk.api.OnSDKEventListener;
import com.pengyouwan.sdk.api.PYWPlatform;
import com.pengyouwan.sdk.api.SDKConfig;
import com.pengyouwan.sdk.api.User;
import com.pengyouwan.sdk.utils.FloatViewTool;

import org.json.JSONException;
import org.json.JSONObject;

public class PengyouwanGame implements MultiSDKInterface, MultiSDKLifeMangeInterface, MultiSDKCallBackInterface, OnSDKEventListener {

	public static final String TAG = "GoGameSDK";
	private PayInfo payInfo;
	private ConfigInfo configInfo;
	private Context context;
	/**
	 * Result bundle of the latest created order, completed with Key 2000 by the payment-success
	 * event.
	 */
	Bundle myDataInfo;
	private GotPayOrderTask payTask;
	private GotUserInfoTask userInfoTask;
	private SDKCallBackListener cbListener;
	private ResultListener payListener, loginListener;
	/**
	 * initSdk turns true once PYWPlatform.initSDK has run; login and the pause and resume hooks
	 * check it.
	 */
	private boolean initSdk = false, isChange = false;

	/**
	 * Only stores its arguments; the SDK is initialized by the first login.
	 */
	public PengyouwanGame(Context context, ConfigInfo config) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk init");
		this.configInfo = config;
		this.context = context;
	}

	/**
	 * Registers this object as the SDK event listener and disallows account switching in the SDK,
	 * then opens login at once, so the first login needs no separate pengyouwanLogin call.
	 */
	private void initPengyouwanSdk() {
		SDKConfig config = new SDKConfig();
		config.setGameKey(configInfo.getAppid());
		config.allowChangeAccount(false);
		PYWPlatform.initSDK(context, config, this);
		initSdk = true;
		pengyouwanLogin();
	}

	public static PengyouwanGame newInstance(Context context, ConfigInfo config) {
		return new PengyouwanGame(context, config);
	}

	private void onGotUserInfoByToken(final String myToken, final String mySsoid) {
		Utils.showLog(Utils.DEBUG, TAG, "登录GO服务器");
		userInfoTask = GotUserInfoTask.newInstance();
		userInfoTask.doRequest(context, configInfo, myToken, mySsoid, new UserInfoListener() {
			@Override
			public void onGotUserInfo(SdkUserInfo userInfo) {
				if (userInfo == null || !userInfo.isValid()) {
					if (loginListener != null) {
						loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
					}
				} else {
					Utils.showLog(Utils.DEBUG, TAG, "登录成功！返回,UserID:" + userInfo.getUserId() + ",GoUserID:" + userInfo.getGoUserId());
					SPUtil.saveSysMap(context, "INSTALLATION", "LogTime", userInfo.getLoginTime());
					Bundle dataInfo = new Bundle();
					dataInfo.putString("Account", userInfo.getGoUserAccount());
					dataInfo.putString("UserId", userInfo.getGoUserId());
					if (loginListener != null) {
						loginListener.onSuccess(dataInfo);
					}
				}
			}

			@Override
			public void onGotFail(int stateCode, String state) {
				if (loginListener != null) {
					loginListener.onFailture(1000, ResUtil.getResStr(context, "get_user_fail"));
				}
			}
		});
	}

	private void penyouwanPay() {
		synchronized (this) {
			payTask = GotPayOrderTask.newInstance();
			payTask.doRequest(context, configInfo, payInfo, new PayInfoListener() {
				@Override
				public void onGotOrderNumber(String orderId) {
					if (orderId != null) {
						Bundle dataInfo = new Bundle();
						dataInfo.putInt("Key", 2001);
						dataInfo.putString("UserOrder", orderId);
						if (payListener != null) {
							payListener.onSuccess(dataInfo);
						}
						myDataInfo = dataInfo;
						// Truncated, not rounded: 6.99 becomes 6, and the charge center then gets
						// 6 and 60 as its two amounts.
						int money = (int) payInfo.getAmount().floatValue();
						String product_desc = payInfo.getProductMsg();
						String product_id = payInfo.getProductId();
						Utils.showLog(Utils.DEBUG, TAG, "productId:" + product_id + "  money:" + money);
						// Order id, product id and description travel to the charge center as a
						// JSON string; a put failure only logs, leaving whatever keys were already
						// added.
						JSONObject order = new JSONObject();
						try {
							order.put("order_id", orderId);
							order.put("product_id", product_id);
							order.put("product_desc", product_desc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String extra = order.toString();
						PYWPlatform.openChargeCenter((Activity) context, money, money * 10, extra, true);
					} else if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				}

				@Override
				public void onGotFail(int stateCode, String state) {
					Utils.showLog(Utils.DEBUG, TAG, "支付失败！code= " + stateCode + ",msg=" + state);
					if (payListener != null) {
						payListener.onFailture(2004, "用户未完成支付操作");
					}
				}
			});
		}
	}

	@Override
	public void login(Context context, ResultListener listener) {
		Utils.showLog(Utils.DEBUG, TAG, "sdk login");
		// Stored before switching threads because initPengyouwanSdk, pengyouwanLogin and onEvent
		// cast this context to Activity.
		this.context = context;
		this.loginListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (initSdk) {
					pengyouwanLogin();
				} else {
					initPengyouwanSdk();
				}
			}
		});
	}

	@Override
	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
		// The listener goes straight to the dialog; no SDK call is made here.
		new ShowLogoutDialog(context, listener).show();
	}

	@Override
	public void onDestroy(Context context) {
	}

	public void onEvent(int event, Bundle data) {
		switch (event) {
		case 1: // login succeeded
			User user = null;
			if (data != null) {
				user = (User) data.getSerializable("sdk_extra_user");
				if (user != null) {
					// The platform user id is passed in the ssoid position, with an empty token.
					onGotUserInfoByToken("", user.getUserId());
				}
				// Shown only once the SDK reports a current user, the same condition onResume
				// uses.
				if (PYWPlatform.getCurrentUser() != null) {
					FloatViewTool.instance((Activity) context).showFloatView();
				}
			}
			break;
		case 5: // login failed
			String erro = data != null ? data.getString("sdk_extra_erro") : null;
			Utils.showLog(Utils.DEBUG, TAG, "登录失败：" + erro);
			if (loginListener != null) {
				loginListener.onFailture(1000, "用户登录失败");
			}
			break;
		case 4: // account switched
			if (data != null) {
				User user2 = (User) data.getSerializable("sdk_extra_user");
				if (user2 != null) {
					// The SDK is released before code 2006 is reported; cbListener comes from
					// setCallBackListener and may be unset.
					PYWPlatform.release(false);
					if (cbListener != null) {
						cbListener.onCallBack(2006, "用户切换账号");
					}
				}
			}
			break;
		case 3: // payment succeeded
			myDataInfo.putInt("Key", 2000);
			if (payListener != null) {
				payListener.onSuccess(myDataInfo);
				Utils.showLog(Utils.DEBUG, TAG, "支付成功->dataInfo:" + myDataInfo);
			}
			break;
		case 6: // payment failed
			String orderId = data.getString("sdk_extra_orderid");
			Utils.showLog(Utils.DEBUG, TAG, "支付失败:" + orderId);
			if (payListener != null) {
				payListener.onFailture(2004, "用户未完成支付操作");
			}
			break;
		}
	}

	@Override
	public void onPause(Context context) {
		if (initSdk) {
			// Skipped until initialization so the float view is not touched before initSDK.
			FloatViewTool.instance((Activity) context).hideFloatView();
		}
	}

	@Override
	public void onResume(Context context) {
		if (initSdk && PYWPlatform.getCurrentUser() != null) {
			FloatViewTool.instance((Activity) context).showFloatView();
		}
	}

	@Override
	public void pay(Context context, PayInfo info, ResultListener listener) {
		this.context = context;
		this.payInfo = info;
		this.payListener = listener;
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				penyouwanPay();
			}
		});
	}

	public void pengyouwanLogin() {
		synchronized (this) {
			PYWPlatform.openLogin((Activity) context);
		}
	}

	@Override
	public void setCallBackListener(SDKCallBackListener cbListener) {
		this.cbListener = cbListener;
	}
}
