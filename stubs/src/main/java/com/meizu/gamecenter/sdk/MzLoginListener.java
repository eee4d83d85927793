package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game center SDK's sign-in callback; not the vendor's code. */
public interface MzLoginListener {
	void onLoginResult(int code, MzAccountInfo accountInfo, String msg);
}
