/*
 * Single entry point for the game: a lazy singleton that reads the config, builds one channel from
 * its usesdk number, and forwards login, pay, logout, role data and lifecycle calls to it.
 * Optional features are reached only through instanceof checks, so a channel without one ignores
 * that call. The platform's own GoGame lives in sdk. When usesdk is 0 it is the channel itself;
 * otherwise it exists only once getSdk is called, and it then also gets lifecycle and callback
 * calls. Game listeners are wrapped so that codes 2006 and 2007 report a logout first.
 */
package cn.welleno.api;

import android.content.Context;
import android.content.Intent;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.sdkInterface.MultiSDKCallBackInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKDataInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKLifeMangeInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnIntentInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKOnStopInterface;
import cn.welleno.sdk.common.sdkInterface.MultiSDKSwitchAccountInterface;
import cn.welleno.sdk.common.task.UserLogoutListener;
import cn.welleno.sdk.common.task.UserLogoutTask;
import cn.welleno.sdk.gosdk.GoGame;
import cn.welleno.sdk.gosdk.util.Utils;
import cn.welleno.sdk.multisdk.Nduo.NduoGame;
import cn.welleno.sdk.multisdk.W3899.W3899Game;
import cn.welleno.sdk.multisdk.bf.BFGame;
import cn.welleno.sdk.multisdk.ccPay.CCPayGame;
import cn.welleno.sdk.multisdk.gfan.GfanGame;
import cn.welleno.sdk.multisdk.go2324.Go2324Game;
import cn.welleno.sdk.multisdk.lenovo.LenovoGame;
import cn.welleno.sdk.multisdk.liebao.LiebaoGame;
import cn.welleno.sdk.multisdk.litian.LitianGame;
import cn.welleno.sdk.multisdk.m4399.M4399Game;
import cn.welleno.sdk.multisdk.meizu.FGwanGame;
import cn.welleno.sdk.multisdk.meizu.MeizuGame;
import cn.welleno.sdk.multisdk.nd.NdGame;
import cn.welleno.sdk.multisdk.oppo.OppoGame;
import cn.welleno.sdk.multisdk.pengyouwan.PengyouwanGame;
import cn.welleno.sdk.multisdk.xmw.XMWGame;

import java.io.IOException;

/**
 * 游戏调用SDK的唯一入口：按配置中的 usesdk 创建渠道，并把游戏的调用交给它
 */
public class GoGameSDK {

	private static final String TAG = "GoGameSDK";
	/**
	 * Made on the first getGoGameSDK call; calling init again replaces the state below instead of
	 * making a new instance.
	 */
	private static GoGameSDK goGameSDK;

	private ConfigInfo configInfo;
	private GoGame sdk;
	/**
	 * Null before init, or after init with an unknown usesdk; login, logout and pay need it set.
	 */
	private MultiSDKInterface channel;
	/**
	 * The role from the last submitRoleData, used by the callback wrapper when no role was given.
	 */
	private UserInfo userInfo;
	/**
	 * Already wrapped by reportLogout; getSdk hands it to a GoGame that is created later.
	 */
	private SDKCallBackListener callBackListener;

	public static synchronized GoGameSDK getGoGameSDK() {
		if (goGameSDK == null) {
			goGameSDK = new GoGameSDK();
		}
		return goGameSDK;
	}

	/**
	 * 读取 assets 中的配置并创建渠道，须在游戏的 Activity 中最先调用
	 */
	public void init(Context context) {
		try {
			// A missing or unreadable config only logs an error and leaves the earlier state as it
			// was, with a null channel on first use.
			init(context, ConfigInfo.load(context));
		} catch (IOException e) {
			Utils.showLog(Utils.ERROR, TAG, "init fail! can not read " + ConfigInfo.CONFIG_FILE);
		}
	}

	public void init(Context context, ConfigInfo configInfo) {
		this.configInfo = configInfo;
		// Clearing sdk before createChannel means usesdk 0 gets a GoGame built on the new config;
		// the listener is cleared too, so setCallBackListener must follow each init.
		this.sdk = null;
		this.userInfo = null;
		this.callBackListener = null;
		this.channel = createChannel(context, configInfo);
		Utils.showLog(Utils.DEBUG, TAG, "usesdk=" + configInfo.getUsesdk()
				+ ",channel=" + (channel == null ? null : channel.getClass().getSimpleName()));
	}

	private MultiSDKInterface createChannel(Context context, ConfigInfo config) {
		// getUsesdk throws NumberFormatException when usesdk is missing or not a number, before
		// any channel is made, and init does not catch it.
		switch (config.getUsesdk()) {
		case 0:
			// Case 0 makes channel and sdk the same object, so the sdk != channel checks skip a
			// second call.
			return getSdk();
		case 1:
			return new NdGame(context, config);
		case 2:
			return M4399Game.newInstance(context, config);
		case 3:
			return XMWGame.newInstance(context, config);
		case 4:
			return LiebaoGame.newInstance(context, config);
		case 5:
			return W3899Game.newInstance(context, config);
		case 6:
			return NduoGame.newInstance(context, config);
		case 7:
			return LitianGame.newInstance(context, config);
		case 8:
			return LenovoGame.newInstance(context, config);
		case 9:
			return OppoGame.newInstance(context, config);
		case 10:
			return PengyouwanGame.newInstance(context, config);
		case 11:
			return CCPayGame.newInstance(context, config);
		case 12:
			// Of these cases, only 12 calls an init step after construction.
			BFGame bfGame = new BFGame(context, config);
			bfGame.initSDK();
			return bfGame;
		case 13:
			return GfanGame.newInstance(context, config);
		case 14:
			return new Go2324Game(context, config);
		case 15:
			return new MeizuGame(context, config);
		case 16:
			return new FGwanGame(context, config);
		default:
			Utils.showLog(Utils.ERROR, TAG, "unknown usesdk " + config.getUsesdk());
			return null;
		}
	}

	/**
	 * 平台自身的渠道；在其他渠道旁使用时，也得到游戏的回调
	 */
	public GoGame getSdk() {
		// Built from the current config and given the current wrapped listener; a listener set
		// later reaches it through setCallBackListener.
		if (sdk == null) {
			sdk = new GoGame(configInfo);
			sdk.setCallBackListener(callBackListener);
		}
		return sdk;
	}

	public void login(Context context, ResultListener listener) {
		channel.login(context, listener);
	}

	public void logout(Context context, UserInfo userInfo, SDKCallBackListener listener) {
		// The wrapper carries the userInfo passed here, so 2006 and 2007 report a logout for this
		// role rather than the submitted one.
		channel.logout(context, userInfo, reportLogout(context, userInfo, listener));
	}

	public void pay(Context context, PayInfo payInfo, ResultListener listener) {
		channel.pay(context, payInfo, listener);
	}

	public void submitRoleData(Context context, UserInfo userInfo) {
		// Stored before the channel check, so even a channel without MultiSDKDataInterface keeps
		// the role for logout reports.
		this.userInfo = userInfo;
		if (channel instanceof MultiSDKDataInterface) {
			((MultiSDKDataInterface) channel).submitRoleData(context, userInfo);
		}
	}

	public void setCallBackListener(Context context, SDKCallBackListener listener) {
		callBackListener = reportLogout(context, null, listener);
		if (channel instanceof MultiSDKCallBackInterface) {
			((MultiSDKCallBackInterface) channel).setCallBackListener(callBackListener);
		}
		// Skipped when sdk is the channel, so GoGame is not told twice.
		if (sdk != null && sdk != channel) {
			sdk.setCallBackListener(callBackListener);
		}
	}

	/**
	 * 渠道报告切换账号(2006)或退出账号(2007)时，先向平台服务器报告登出，再回调游戏
	 */
	private SDKCallBackListener reportLogout(final Context context,
			final UserInfo info, final SDKCallBackListener listener) {
		return new SDKCallBackListener() {

			@Override
			public void onCallBack(int code, String msg) {
				// Resolved when the callback fires: if setCallBackListener ran before
				// submitRoleData, the later role is still reported.
				UserInfo role = info != null ? info : userInfo;
				// With no role known, 2006 and 2007 skip the report but still reach the game.
				if ((code == 2006 || code == 2007) && role != null) {
					UserLogoutTask.newInstance().doRequest(context, configInfo, role,
							new UserLogoutListener() {

								@Override
								public void onFinish(int code, String msg) {
									Utils.showLog(Utils.DEBUG, TAG, "logout reported,code=" + code + ",msg=" + msg);
								}

								@Override
								public void onFail(int code, String msg) {
									Utils.showLog(Utils.ERROR, TAG, "logout report fail,code=" + code + ",msg=" + msg);
								}
							});
				}
				// Runs once doRequest returns; the report's own outcome is only logged.
				listener.onCallBack(code, msg);
			}
		};
	}

	public void onPause(Context context) {
		if (channel instanceof MultiSDKLifeMangeInterface) {
			((MultiSDKLifeMangeInterface) channel).onPause(context);
		}
		if (sdk != null && sdk != channel) {
			sdk.onPause(context);
		}
	}

	public void onResume(Context context) {
		if (channel instanceof MultiSDKLifeMangeInterface) {
			((MultiSDKLifeMangeInterface) channel).onResume(context);
		}
		if (sdk != null && sdk != channel) {
			sdk.onResume(context);
		}
	}

	public void onDestroy(Context context) {
		if (channel instanceof MultiSDKLifeMangeInterface) {
			((MultiSDKLifeMangeInterface) channel).onDestroy(context);
		}
		if (sdk != null && sdk != channel) {
			sdk.onDestroy(context);
		}
	}

	/**
	 * onStart, onStop, onIntent and switchAccount go to the channel alone; a separate GoGame never
	 * gets them.
	 */
	public void onStart(Context context) {
		if (channel instanceof MultiSDKOnStopInterface) {
			((MultiSDKOnStopInterface) channel).onStart(context);
		}
	}

	public void onStop(Context context) {
		if (channel instanceof MultiSDKOnStopInterface) {
			((MultiSDKOnStopInterface) channel).onStop(context);
		}
	}

	public void onIntent(Intent intent) {
		if (channel instanceof MultiSDKOnIntentInterface) {
			((MultiSDKOnIntentInterface) channel).onIntent(intent);
		}
	}

	public void switchAccount(Context context, UserInfo userInfo, ResultListener listener) {
		if (channel instanceof MultiSDKSwitchAccountInterface) {
			((MultiSDKSwitchAccountInterface) channel).switchAccount(context, userInfo, listener);
		}
	}
}
