package com.lb.sdk.bean;

/** Stand-in for the Liebao SDK's login result; not the vendor's code. */
public class LoginResult {
	private final int code;
	private final String username;

	public LoginResult(int code, String username) {
		this.code = code;
		this.username = username;
	}

	public int getCode() {
		return code;
	}

	public String getUsername() {
		return username;
	}
}
