/*
 * Contract for receiving start and stop lifecycle calls, each with a Context.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

public interface MultiSDKOnStopInterface {

	public void onStart(Context context);

	public void onStop(Context context);
}
