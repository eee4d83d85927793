package com.lb.sdk.listener;

import com.lb.sdk.bean.Response;

/** Stand-in for the Liebao SDK's login page handle; not the vendor's code. */
public interface ILoginPage {

	void login(Response response);
}
