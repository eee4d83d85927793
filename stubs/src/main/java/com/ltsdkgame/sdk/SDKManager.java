package com.ltsdkgame.sdk;

import android.app.Activity;

import com.ltsdkgame.sdk.listener.LTCallback;
import com.ltsdkgame.sdk.model.GameUserInfo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Litian SDK's sign-in, float window, role data and billing; not the vendor's code. */
public class SDKManager {

	/** test switch: answer pays paid (code 1) instead of failed (code 0) */
	public static boolean paid;
	/** test switch: the step named here ("iniSDK", "userLogin" or "getUserInfo") answers failed (code 0) */
	public static String failing;
	/** what the SDK was asked, in turn */
	public static final List<String> asked = new ArrayList<String>();

	private static String packageName;
	private static int counter;

	public static void iniSDK(Activity activity, boolean landscape, LTCallback callback) {
		packageName = activity.getPackageName();
		callback.callback("iniSDK".equals(failing) ? 0 : 1, "init");
	}

	/** signs in at once: a token made from the package name and a counter */
	public static void userLogin(Activity activity, LTCallback callback) {
		callback.callback("userLogin".equals(failing) ? 0 : 1, packageName + "-" + (++counter));
	}

	/** the user's data for a token: its id is the token's counter */
	public static void getUserInfo(String token, LTCallback callback) {
		callback.callback("getUserInfo".equals(failing) ? 0 : 1, "{\"data\":{\"id\":" + token.substring(token.lastIndexOf('-') + 1) + "}}");
	}

	public static void initializeFloatWindow(Activity activity) {
		asked.add("initializeFloatWindow");
	}

	public static void showFloatWindow() {
		asked.add("showFloatWindow");
	}

	public static void submitZoneInfo(GameUserInfo info, LTCallback callback) {
		asked.add("submitZoneInfo " + info);
		callback.callback(1, "ok");
	}

	public static void startPay(Activity activity, GameUserInfo info, int money, String title, String notifyUrl,
			String orderId, LTCallback callback) {
		asked.add("startPay " + info + " " + money);
		callback.callback(paid ? 1 : 0, paid ? "paid" : "failed");
	}
}
