package com.xmwsdk.inface;

/** Stand-in for the XMW SDK's login and pay callback; not the vendor's code. */
public interface XmwIDispatcherCallback {

	void onFinished(int code, String data);
}
