package com.mappn.sdk.statitistics;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Gfan SDK's statistics agent; not the vendor's code. */
public class GfanPayAgent {

	/** the lifecycle calls the adapter passed on, in order */
	public static final List<String> asked = new ArrayList<String>();

	public static void onResume(Activity activity) {
		asked.add("onResume");
	}

	public static void onPause(Activity activity) {
		asked.add("onPause");
	}
}
