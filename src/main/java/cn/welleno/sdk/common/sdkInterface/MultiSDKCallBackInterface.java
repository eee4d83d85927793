/*
 * Lets a channel implementation receive the game's SDK callback listener.
 */
package cn.welleno.sdk.common.sdkInterface;

import cn.welleno.api.SDKCallBackListener;

public interface MultiSDKCallBackInterface {

	public void setCallBackListener(SDKCallBackListener listener);
}
