package com.pengyouwan.sdk.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Pengyouwan SDK's float bar; not the vendor's code. */
public class FloatViewTool {

	/** what the float bar was asked, in turn */
	public static final List<String> asked = new ArrayList<String>();

	private static final FloatViewTool instance = new FloatViewTool();

	public static FloatViewTool instance(Activity activity) {
		return instance;
	}

	public void showFloatView() {
		asked.add("show");
	}

	public void hideFloatView() {
		asked.add("hide");
	}
}
