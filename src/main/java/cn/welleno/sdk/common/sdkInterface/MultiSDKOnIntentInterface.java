/*
 * Callback for passing a newly received Intent to the implementing SDK.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Intent;

public interface MultiSDKOnIntentInterface {
	/**
	 * 处理新Intent
	 * */
	public void onIntent(Intent intent);
}
