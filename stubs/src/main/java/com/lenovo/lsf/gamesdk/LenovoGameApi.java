package com.lenovo.lsf.gamesdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the Lenovo game SDK's sign-in, billing and exit; not the vendor's code. */
public class LenovoGameApi {

	/** test switch: answer sign-in cancelled */
	public static boolean cancelLogin;
	/** test switch: answer pays paid (1001) instead of cancelled (1003) */
	public static boolean paid;
	/** what the SDK was asked, in turn */
	public static final List<String> asked = new ArrayList<String>();

	private static String appId;
	private static int counter;

	public interface IAuthResult {
		void onFinished(boolean isLogined, String resultInfo);
	}

	public interface IPayResult {
		void onPayResult(int resultCode, String signValue, String resultInfo);
	}

	public interface IQuitCallback {
		void onFinished(String data);
	}

	public static class GamePayRequest {
		private final Map<String, Object> params = new LinkedHashMap<String, Object>();

		public void addParam(String key, Object value) {
			params.put(key, value);
		}

		@Override
		public String toString() {
			return params.toString();
		}
	}

	public static void doInit(Activity activity, String appId) {
		LenovoGameApi.appId = appId;
	}

	/** signs in at once: a token made from the app id and a counter */
	public static void doAutoLogin(Activity activity, IAuthResult result) {
		if (cancelLogin) {
			result.onFinished(false, "cancelled");
		} else {
			result.onFinished(true, appId + "-" + (++counter));
		}
	}

	public static void doPay(Activity activity, String appKey, GamePayRequest request, IPayResult result) {
		asked.add("doPay " + request);
		result.onPayResult(paid ? 1001 : 1003, "", paid ? "paid" : "cancelled");
	}

	/** the exit dialog, answered "quit" */
	public static void doQuit(Activity activity, IQuitCallback callback) {
		asked.add("doQuit");
		callback.onFinished("quit");
	}
}
