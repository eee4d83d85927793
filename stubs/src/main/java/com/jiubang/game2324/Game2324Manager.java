package com.jiubang.game2324;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the 2324 game SDK's init, sign-in, billing and float bar; not the vendor's code. */
public class Game2324Manager {

	/** test switches: answer logins failed (status 0); answer purchases paid (a pay page url) instead of no url */
	public static boolean cancelLogin;
	public static boolean paid;
	/** the float bar and account calls the adapter made, in order */
	public static final List<String> asked = new ArrayList<String>();

	private static final Game2324Manager instance = new Game2324Manager();
	private static int counter;
	private int gameId;

	public static Game2324Manager getInstance() {
		return instance;
	}

	public void Init(Context context, int gameId, int cpId, String version, InitCallBack callBack) {
		this.gameId = gameId;
		callBack.callback(1);
	}

	public String getChannelid() {
		return "0";
	}

	public void Login(Activity activity, LoginCallBack callBack) {
		if (cancelLogin) {
			callBack.callback(0, null, null);
			return;
		}
		String sid = gameId + "-" + (++counter);
		callBack.callback(1, "token" + sid, sid);
	}

	public void Recharge(Activity activity, float amount, RechargeCallBack callBack, String orderNumber) {
		callBack.callback(paid ? "http://pay.game2324.example/?order=" + orderNumber : null);
	}

	public void ClearUserInfo() {
		asked.add("ClearUserInfo");
	}

	public void destroy() {
		asked.add("destroy");
	}

	public void hideFloatbar() {
		asked.add("hideFloatbar");
	}

	public void showFloatbar() {
		asked.add("showFloatbar");
	}
}
