package com.baofeng.game.sdk.listener;

/** Stand-in for the Baofeng game SDK's billing callback; not the vendor's code. */
public interface BFPayCallbackListener<T> {
	void callback(int code, T content, int len);
}
