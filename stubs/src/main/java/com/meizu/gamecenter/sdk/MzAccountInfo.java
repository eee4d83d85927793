package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game center SDK's signed-in account; not the vendor's code. */
public class MzAccountInfo {
	private final String uid;
	private final String session;

	MzAccountInfo(String uid, String session) {
		this.uid = uid;
		this.session = session;
	}

	public String getUid() {
		return uid;
	}

	public String getSession() {
		return session;
	}

	public String getName() {
		return "mz" + uid;
	}
}
