package com.pengyouwan.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Pengyouwan SDK's sign-in and billing, which answer through events; not the vendor's code. */
public class PYWPlatform {

	/** test switches: answer logins failed (event 5, no bundle); answer pays paid (event 3) instead of failed (event 6) */
	public static boolean cancelLogin;
	public static boolean paid;

	private static SDKConfig config;
	private static OnSDKEventListener listener;
	private static User currentUser;
	private static int counter;

	public static void initSDK(Context context, SDKConfig config, OnSDKEventListener listener) {
		PYWPlatform.config = config;
		PYWPlatform.listener = listener;
	}

	/** signs in at once (event 1): a user made from the game key and a counter */
	public static void openLogin(Activity activity) {
		if (cancelLogin) {
			listener.onEvent(5, null);
			return;
		}
		currentUser = new User(config.gameKey + "-" + (++counter));
		Bundle data = new Bundle();
		data.putSerializable("sdk_extra_user", currentUser);
		listener.onEvent(1, data);
	}

	public static User getCurrentUser() {
		return currentUser;
	}

	public static void release(boolean exit) {
		currentUser = null;
	}

	public static void openChargeCenter(Activity activity, int money, int coins, String extra, boolean fixed) {
		Bundle data = new Bundle();
		try {
			data.putString("sdk_extra_orderid", new JSONObject(extra).optString("order_id"));
		} catch (JSONException e) {
			data.putString("sdk_extra_orderid", "");
		}
		listener.onEvent(paid ? 3 : 6, data);
	}
}
