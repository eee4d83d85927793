package com.meizu.gamecenter.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Meizu game center SDK's float bar; not the vendor's code. */
public class MzGameBarPlatform {

	/** what the adapter asked of the bar, in order */
	public static final List<String> asked = new ArrayList<String>();

	public MzGameBarPlatform(Activity activity, int position) {
	}

	public void showGameBar() {
		asked.add("showGameBar");
	}

	public void onActivityPause() {
		asked.add("onActivityPause");
	}

	public void onActivityResume() {
		asked.add("onActivityResume");
	}

	public void onActivityDestroy() {
		asked.add("onActivityDestroy");
	}
}
