package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game center SDK's billing callback; not the vendor's code. */
public interface MzPayListener {
	void onPayResult(int code, MzBuyInfo buyInfo, String msg);
}
