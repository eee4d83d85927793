package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.PayParams;
import com.lb.sdk.bean.Response;

/** Stand-in for the Liebao SDK's billing; not the vendor's code. */
public class LBPay {

	/** test switch: answer pays paid (code 1) instead of failed (code 0) */
	public static boolean paid;

	private static final LBPay instance = new LBPay();

	public static LBPay getInstance() {
		return instance;
	}

	public void pay(PayParams params) {
		Response response = new Response();
		response.setCode(paid ? 1 : 0);
		LBSDK.getInstance().getSDKListener().onPayResult(response);
	}
}
