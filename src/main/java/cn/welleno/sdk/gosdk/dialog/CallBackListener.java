/*
 * Asks the caller to retry the action that failed, as the network error dialog does.
 */
package cn.welleno.sdk.gosdk.dialog;

public interface CallBackListener {

	public void tryAgain();
}
