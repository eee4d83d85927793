package com.lion.ccpay.user.vo;

/** Stand-in for the CC pay SDK's sign-in result; not the vendor's code. */
public class LoginResult {
	public boolean isSuccess;
	public String displayName;
	public int userId;
}
