package com.lb.sdk.plugin;

import com.lb.sdk.LBSDK;
import com.lb.sdk.bean.UserExtraData;

/** Stand-in for the Liebao SDK's role data upload; records what is sent; not the vendor's code. */
public class LBData {

	private static final LBData instance = new LBData();

	public static LBData getInstance() {
		return instance;
	}

	public void submitUserData(UserExtraData data) {
		LBSDK.asked.add("submitUserData " + data);
	}
}
