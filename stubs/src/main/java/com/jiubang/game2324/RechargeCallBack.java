package com.jiubang.game2324;

/** Stand-in for the 2324 game SDK's billing callback; not the vendor's code. */
public interface RechargeCallBack {
	void callback(String url);
}
