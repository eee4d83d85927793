package com.meizu.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Meizu game center SDK's init, sign-in and billing; not the vendor's code. */
public class MzGameCenterPlatform {

	/** test switches: answer logins cancelled (2); answer purchases paid (0) instead of cancelled (2) */
	public static boolean cancelLogin;
	public static boolean paid;
	/** the logouts the adapter asked for */
	public static final List<String> asked = new ArrayList<String>();

	private static String appId;
	private static int counter;

	public static void init(Context context, String appid, String appkey) {
		appId = appid;
	}

	public static void login(Activity activity, MzLoginListener listener) {
		if (cancelLogin) {
			listener.onLoginResult(2, null, "cancel");
			return;
		}
		String uid = appId + "-" + (++counter);
		listener.onLoginResult(0, new MzAccountInfo(uid, "session" + uid), "");
	}

	public static void logout(Context context) {
		asked.add("logout");
	}

	public static void payOnline(Activity activity, MzBuyInfo buyInfo, MzPayListener listener) {
		listener.onPayResult(paid ? 0 : 2, buyInfo, paid ? "" : "cancel");
	}
}
