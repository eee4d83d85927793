package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the OPPO game center SDK's sign-in, billing, lifecycle and exit; not the vendor's code. */
public class GameCenterSDK {

	/** test switch: answer pays paid instead of failed */
	public static boolean paid;
	/** test switch: "doLogin" or "doGetTokenAndSsoid" answers failed; "token" answers the token unreadable */
	public static String failing;
	/** what the SDK was asked, in turn */
	public static final List<String> asked = new ArrayList<String>();

	private static final GameCenterSDK instance = new GameCenterSDK();
	private String appKey;
	private int counter;
	private String ssoid;

	public static void init(GameCenterSettings settings, Context context) {
		asked.add("init " + settings.appKey);
		instance.appKey = settings.appKey;
	}

	public static GameCenterSDK getInstance() {
		return instance;
	}

	/** signs in at once: a user made from the app key and a counter */
	public void doLogin(Context context, ApiCallback callback) {
		ssoid = appKey + "-" + (++counter);
		if ("doLogin".equals(failing)) {
			callback.onFailure("failed", -1);
			return;
		}
		callback.onSuccess("login");
	}

	public void doGetTokenAndSsoid(ApiCallback callback) {
		if ("doGetTokenAndSsoid".equals(failing)) {
			callback.onFailure("failed", -1);
			return;
		}
		if ("token".equals(failing)) {
			callback.onSuccess("{}");
			return;
		}
		callback.onSuccess("{\"token\":\"token-" + ssoid + "\",\"ssoid\":\"" + ssoid + "\"}");
	}

	public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
		callback.onSuccess("{\"ssoid\":\"" + param.ssoid + "\"}");
	}

	public void doPay(Context context, PayInfo info, ApiCallback callback) {
		asked.add("doPay " + info);
		if (paid) {
			callback.onSuccess("paid");
		} else {
			callback.onFailure("failed", -1);
		}
	}

	/** the exit dialog, answered "exit" */
	public void onExit(Activity activity, GameExitCallback callback) {
		asked.add("onExit");
		callback.exitGame();
	}

	public void onPause() {
		asked.add("onPause");
	}

	public void onResume(Activity activity) {
		asked.add("onResume");
	}
}
