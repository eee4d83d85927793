package com.mappn.sdk.uc;

import android.app.Activity;

import com.mappn.sdk.pay.GfanPay;

/** Stand-in for the Gfan SDK's sign-in; not the vendor's code. */
public class GfanUCenter {

	/** test switch: answer logins with an error, as when the user backs out */
	public static boolean cancelLogin;
	/** the user signed in last */
	public static User user;
	private static int counter;

	public static void login(Activity activity, GfanUCCallback callback) {
		if (cancelLogin || !GfanPay.inited) {
			callback.onError(-1);
			return;
		}
		user = new User(++counter);
		callback.onSuccess(user, 1);
	}
}
