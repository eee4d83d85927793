package com.jiubang.game2324;

/** Stand-in for the 2324 game SDK's sign-in callback; not the vendor's code. */
public interface LoginCallBack {
	void callback(int status, String token, String sid);
}
