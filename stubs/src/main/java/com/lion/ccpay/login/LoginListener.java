package com.lion.ccpay.login;

import com.lion.ccpay.user.vo.LoginResult;

/** Stand-in for the CC pay SDK's sign-in callback; not the vendor's code. */
public interface LoginListener {
	void onComplete(LoginResult result);
}
