package com.pengyouwan.sdk.api;

/** Stand-in for the Pengyouwan SDK's settings; not the vendor's code. */
public class SDKConfig {
	String gameKey;

	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}

	public void allowChangeAccount(boolean allow) {
	}
}
