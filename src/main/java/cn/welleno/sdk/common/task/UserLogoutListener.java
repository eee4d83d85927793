/*
 * Reports a logout's completion or failure, each with a code and message.
 */
package cn.welleno.sdk.common.task;

public interface UserLogoutListener {

	public void onFinish(int code, String msg);

	public void onFail(int code, String msg);
}
