package com.lb.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.lb.sdk.listener.ILBSDKListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Liebao SDK's core: init, its listener, the main thread and lifecycle; not the vendor's code. */
public class LBSDK {

	/** what the adapter asked for, in order */
	public static final List<String> asked = new ArrayList<String>();

	private static final LBSDK instance = new LBSDK();
	private ILBSDKListener listener;

	public static LBSDK getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		asked.add("init");
	}

	public void setSDKListener(ILBSDKListener listener) {
		this.listener = listener;
	}

	/** the listener the plugins answer to */
	public ILBSDKListener getSDKListener() {
		return listener;
	}

	public void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onPause() {
		asked.add("onPause");
	}

	public void onResume() {
		asked.add("onResume");
	}

	public void onStart() {
		asked.add("onStart");
	}

	public void onStop() {
		asked.add("onStop");
	}

	public void onDestroy() {
		asked.add("onDestroy");
	}
}
