package com.mappn.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;

/** Stand-in for the Gfan SDK's billing; not the vendor's code. */
public class GfanPay {

	/** test switch: answer purchases paid instead of failed */
	public static boolean paid;

	private static final GfanPay instance = new GfanPay();

	public static GfanPay getInstance(Context context) {
		return instance;
	}

	public void init(Activity activity, GfanPayInitCallback callback) {
		callback.onSuccess();
	}

	public void pay(Order order, GfanPayCallback callback) {
		if (paid) {
			callback.onSuccess(GfanUCenter.user, order);
		} else {
			callback.onError(GfanUCenter.user);
		}
	}
}
