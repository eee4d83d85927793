package com.ltsdkgame.sdk.listener;

/** Stand-in for the Litian SDK's result callback; not the vendor's code. */
public interface LTCallback {
	void callback(int code, String msg);
}
