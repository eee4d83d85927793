/*
 * Forwards the game Activity's pause, resume and destroy events to a channel.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

public interface MultiSDKLifeMangeInterface {

	public void onPause(Context context);

	public void onResume(Context context);

	public void onDestroy(Context context);
}
