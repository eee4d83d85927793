package com.nd.commplatform.gc.widget;

import android.content.Context;

import com.nd.commplatform.NdCommplatform;

/** Stand-in for the 91 platform SDK's float bar; records what is asked of it; not the vendor's code. */
public class NdToolBar {

	public static NdToolBar create(Context context, int place) {
		NdCommplatform.asked.add("toolbar create");
		return new NdToolBar();
	}

	public void show() {
		NdCommplatform.asked.add("toolbar show");
	}

	public void hide() {
		NdCommplatform.asked.add("toolbar hide");
	}

	public void recycle() {
		NdCommplatform.asked.add("toolbar recycle");
	}
}
