package com.mappn.sdk.uc;

/** Stand-in for the Gfan SDK's sign-in callback; not the vendor's code. */
public interface GfanUCCallback {
	void onSuccess(User user, int curSessionCount);

	void onError(int errorCode);
}
