package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.LoginResult;
import com.lb.sdk.bean.Response;

/** Stand-in for the Liebao SDK's sign-in and exit dialog; not the vendor's code. */
public class LBUser {

	/** test switch: answer logins failed (code 0) */
	public static boolean cancelLogin;

	private static final LBUser instance = new LBUser();
	private static int counter;

	public static LBUser getInstance() {
		return instance;
	}

	/** signs in at once: a user made from a counter */
	public void login() {
		LBSDK.getInstance().getSDKListener().onLoginResult(new LoginResult(cancelLogin ? 0 : 1, "lb" + (++counter)));
	}

	public boolean isSupport(String function) {
		return "exit".equals(function);
	}

	/** the exit dialog, answered "exit" */
	public void exit() {
		LBSDK.asked.add("exit");
		Response response = new Response();
		response.setCode(1);
		LBSDK.getInstance().getSDKListener().onExit(response);
	}
}
