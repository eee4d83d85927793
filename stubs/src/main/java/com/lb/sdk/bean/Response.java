package com.lb.sdk.bean;

/** Stand-in for the Liebao SDK's result (code 1 is success); not the vendor's code. */
public class Response {
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMsg(String msg) {
	}
}
