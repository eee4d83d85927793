package com.nd.commplatform.entry;

import android.content.Context;

/** Stand-in for the 91 platform SDK's app settings; not the vendor's code. */
public class NdAppInfo {
	private int appId;

	public void setCtx(Context context) {
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppKey(String appKey) {
	}

	public void setNdVersionCheckStatus(int status) {
	}
}
