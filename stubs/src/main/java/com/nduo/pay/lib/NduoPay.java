package com.nduo.pay.lib;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in for the Nduo SDK's sign-in and billing; not the vendor's code. */
public class NduoPay {

	/** test switches: answer logins failed; answer pays paid instead of failed */
	public static boolean failLogin;
	public static boolean paid;
	/** the amount the last pay asked for */
	public static int amount;

	private static int counter;

	/** signs in at once: a user made from the package name and a counter */
	public static void showLogin(Context context, ICallback callback) {
		if (failLogin) {
			callback.onCallback(context, "login", new HashMap<String, Serializable>(), false, -1, "failed");
			return;
		}
		String username = context.getPackageName() + "-" + (++counter);
		HashMap<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("username", username);
		data.put("userToken", "token-" + username);
		callback.onCallback(context, "login", data, true, 0, "");
	}

	public static void pay(Context context, String token, String username, String productName, String desc,
			int amount, String appKey, String orderId, int count, String gameName, ICallback callback) {
		NduoPay.amount = amount;
		callback.onCallback(context, "pay", new HashMap<String, Serializable>(), paid, paid ? 0 : -1,
				paid ? "paid" : "failed");
	}
}
