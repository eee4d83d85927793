package com.xmwsdk.asynchttp;

import java.net.URL;

/** Stand-in for the XMW SDK's HTTP response callback (called on the main thread); not the vendor's code. */
public abstract class StringResponseHandler {

	public abstract void onResponse(String content, URL url, int status);
}
