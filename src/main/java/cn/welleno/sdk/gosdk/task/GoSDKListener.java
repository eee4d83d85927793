/*
 * Reports the outcome of game activation as a code and message.
 */
package cn.welleno.sdk.gosdk.task;

public interface GoSDKListener {

	public void onGameActivation(int code, String msg);
}
