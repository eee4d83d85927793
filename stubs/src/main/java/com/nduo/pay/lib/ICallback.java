package com.nduo.pay.lib;

import android.content.Context;

import java.io.Serializable;
import java.util.HashMap;

/** Stand-in for the Nduo SDK's result callback; not the vendor's code. */
public interface ICallback {
	void onCallback(Context context, String method, HashMap<String, Serializable> data, boolean status,
			int errorCode, String message);
}
