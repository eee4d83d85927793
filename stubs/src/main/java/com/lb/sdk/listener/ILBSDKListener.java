package com.lb.sdk.listener;

import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

/** Stand-in for the Liebao SDK's event listener; not the vendor's code. */
public interface ILBSDKListener {

	void onSwitchAccount(Response response, ILoginPage page);

	void onResult(Response response);

	void onPayResult(Response response);

	void onLogout(Response response);

	void onLoginResult(LoginResult result);

	void onExit(Response response);
}
