package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the 91 platform SDK's sign-in, billing and pages; not the vendor's code. */
public class NdCommplatform {

	/** test switches: answer logins cancelled (-12); answer purchases paid (0) instead of cancelled (-18004) */
	public static boolean cancelLogin;
	public static boolean paid;
	/** the pages and bars the adapter asked for, in order */
	public static final List<String> asked = new ArrayList<String>();
	/** the purchase asked for last, as count x price */
	public static String bought;

	private static final NdCommplatform instance = new NdCommplatform();
	private static int counter;
	private int appId;
	private String uin;

	public static NdCommplatform getInstance() {
		return instance;
	}

	public void ndSetDebugMode(int mode) {
	}

	public void ndSetScreenOrientation(int orientation) {
	}

	public void ndInit(Activity activity, NdAppInfo appInfo, OnInitCompleteListener listener) {
		appId = appInfo.getAppId();
		listener.onComplete(0);
	}

	public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
		if (cancelLogin) {
			listener.finishLoginProcess(-12);
			return;
		}
		uin = appId + "-" + (++counter);
		listener.finishLoginProcess(0);
	}

	public String getLoginUin() {
		return uin;
	}

	public String getSessionId() {
		return uin == null ? null : "sid" + uin;
	}

	public void ndUniPay(NdBuyInfo buyInfo, Context context, NdMiscCallbackListener.OnPayProcessListener listener) {
		bought = buyInfo.toString();
		listener.finishPayProcess(paid ? 0 : -18004);
	}

	public void ndExit(NdPageCallbackListener.OnExitCompleteListener listener) {
		asked.add("ndExit");
		listener.onComplete();
	}

	public void ndLogout(int mode, Context context) {
		asked.add("ndLogout");
		uin = null;
	}

	public void ndPause(NdPageCallbackListener.OnPauseCompleteListener listener) {
		asked.add("ndPause");
		listener.onComplete();
	}
}
