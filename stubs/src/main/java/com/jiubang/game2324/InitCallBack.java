package com.jiubang.game2324;

/** Stand-in for the 2324 game SDK's init callback; not the vendor's code. */
public interface InitCallBack {
	void callback(int status);
}
