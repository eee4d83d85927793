package com.baofeng.game.sdk.listener;

/** Stand-in for the Baofeng game SDK's init and sign-in callback; not the vendor's code. */
public interface BFGameCallbackListener {
	void callback(int resultCode, Object obj);
}
