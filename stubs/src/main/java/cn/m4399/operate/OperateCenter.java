/*
 * Answers every call at once on the caller's thread: login makes a user from the config's game key
 * and a counter unless cancelLogin is set, recharge reports paid or cancelled from paid, and
 * destroy signs the user out.
 */
package cn.m4399.operate;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the 4399 operate center's sign-in, recharge and quit dialog; not the vendor's code. */
public class OperateCenter {

	/** test switches: answer logins cancelled; answer recharges paid instead of cancelled */
	public static boolean cancelLogin;
	public static boolean paid;
	/** what the adapter asked for, in order */
	public static final List<String> asked = new ArrayList<String>();

	private static OperateCenter instance;
	private static int counter;
	private OperateCenterConfig config;
	private User user;

	public interface OnInitGloabListener {
		void onInitFinished(boolean result, User user);

		void onSwitchUserAccountFinished(User user);

		void onUserAccountLogout(boolean result, int code);
	}

	public interface OnLoginFinishedListener {
		void onLoginFinished(boolean result, int code, User user);
	}

	public interface OnQuitGameListener {
		void onQuitGame(boolean result);
	}

	public interface OnRechargeFinishedListener {
		void onRechargeFinished(boolean isSuccess, int statusCode, String extraMsg);
	}

	public static OperateCenter getInstance() {
		if (instance == null) {
			instance = new OperateCenter();
		}
		return instance;
	}

	public static String getResultMsg(int code) {
		return code == 0 ? "success" : "code " + code;
	}

	public void setConfig(OperateCenterConfig config) {
		this.config = config;
	}

	public void init(Activity activity, OnInitGloabListener listener) {
		listener.onInitFinished(isLogin(), user);
	}

	public boolean isLogin() {
		return user != null;
	}

	public void login(Activity activity, OnLoginFinishedListener listener) {
		if (cancelLogin) {
			listener.onLoginFinished(false, 1, null);
			return;
		}
		user = new User(config.gameKey + "-" + (++counter));
		listener.onLoginFinished(true, 0, user);
	}

	public void switchAccount(Context context, OnLoginFinishedListener listener) {
		asked.add("switchAccount");
		login(null, listener);
	}

	public void setServer(String server) {
		asked.add("setServer " + server);
	}

	public void recharge(Activity activity, int money, String orderId, String productName,
			OnRechargeFinishedListener listener) {
		listener.onRechargeFinished(paid, paid ? 0 : 1, paid ? "paid" : "cancelled");
	}

	public void shouldQuitGame(Context context, OnQuitGameListener listener) {
		asked.add("shouldQuitGame");
		listener.onQuitGame(true);
	}

	public void destroy() {
		asked.add("destroy");
		user = null;
	}
}
