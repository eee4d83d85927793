package com.yyjia.sdk.listener;

/** Stand-in for the 3899 game center's pay callback; not the vendor's code. */
public interface PayListener {

	void paySuccessed(String result, String message);
}
