package com.mappn.sdk.pay;

/** Stand-in for the Gfan SDK's init callback; not the vendor's code. */
public interface GfanPayInitCallback {
	void onSuccess();

	void onError();
}
