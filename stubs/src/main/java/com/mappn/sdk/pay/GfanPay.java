package com.mappn.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;

/** Stand-in for the Gfan SDK's billing; not the vendor's code. */
public class GfanPay {

	/** test switches: answer init failed; answer purchases paid instead of failed */
	public static boolean failInit;
	public static boolean paid;
	/** whether the last init succeeded (sign-in fails without it), and the money the last purchase asked for */
	public static boolean inited;
	public static int money;

	private static final GfanPay instance = new GfanPay();

	public static GfanPay getInstance(Context context) {
		return instance;
	}

	public void init(Activity activity, GfanPayInitCallback callback) {
		inited = !failInit;
		if (inited) {
			callback.onSuccess();
		} else {
			callback.onError();
		}
	}

	public void pay(Order order, GfanPayCallback callback) {
		money = order.money;
		if (paid) {
			callback.onSuccess(GfanUCenter.user, order);
		} else {
			callback.onError(GfanUCenter.user);
		}
	}
}
