package com.nduo.pay.lib;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in for the Nduo SDK's sign-in and billing; not the vendor's code. */
public class NduoPay {

	/** test switch: answer pays paid instead of failed */
	public static boolean paid;

	private static int counter;

	/** signs in at once: a user made from the package name and a counter */
	public static void showLogin(Context context, ICallback callback) {
		String username = context.getPackageName() + "-" + (++counter);
		HashMap<String, Serializable> data = new HashMap<String, Serializable>();
		data.put("username", username);
		data.put("userToken", "token-" + username);
		callback.onCallback(context, "login", data, true, 0, "");
	}

	public static void pay(Context context, String token, String username, String productName, String desc,
			int amount, String appKey, String orderId, int count, String gameName, ICallback callback) {
		callback.onCallback(context, "pay", new HashMap<String, Serializable>(), paid, paid ? 0 : -1,
				paid ? "paid" : "failed");
	}
}
