package com.mappn.sdk.uc;

/** Stand-in for the Gfan SDK's signed-in user; not the vendor's code. */
public class User {
	private final long uid;

	User(long uid) {
		this.uid = uid;
	}

	public long getUid() {
		return uid;
	}

	public String getUserName() {
		return "gfan" + uid;
	}

	public String getToken() {
		return "token-" + uid;
	}
}
