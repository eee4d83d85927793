package com.yyjia.sdk.listener;

/** Stand-in for the 3899 game center's login and logout callback; not the vendor's code. */
public interface LoginListener {

	void loginSuccessed(String result);

	void logoutSuccessed(String result);
}
