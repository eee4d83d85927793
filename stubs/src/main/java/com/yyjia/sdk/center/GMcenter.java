package com.yyjia.sdk.center;

import android.content.Context;

import com.yyjia.sdk.listener.LoginListener;
import com.yyjia.sdk.listener.PayListener;

/** Stand-in for the 3899 game center's sign-in and billing; not the vendor's code. */
public class GMcenter {

	/** test switches: answer logins failed ("0"); answer pays paid ("1") instead of failed ("0") */
	public static boolean failLogin;
	public static boolean paid;

	private static GMcenter instance;
	private static int counter;
	private final String packageName;
	private LoginListener loginListener;
	private String sid;

	private GMcenter(Context context) {
		packageName = context.getPackageName();
	}

	public static GMcenter getInstance1(Context context) {
		if (instance == null) {
			instance = new GMcenter(context);
		}
		return instance;
	}

	public void setLoginListener(LoginListener listener) {
		this.loginListener = listener;
	}

	/** signs in at once: a session id made from the package name and a counter */
	public void checkLogin() {
		sid = packageName + "-" + (++counter);
		loginListener.loginSuccessed(failLogin ? "0" : "1");
	}

	public String getSid() {
		return sid;
	}

	public void pay(Context context, int amount, String productName, String a, String b, String orderId,
			String extra, PayListener listener) {
		listener.paySuccessed(paid ? "1" : "0", paid ? "paid" : "failed");
	}
}
