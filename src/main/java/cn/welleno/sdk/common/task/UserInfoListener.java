/*
 * Reports the channel user's activated account, or a failure code and message.
 */
package cn.welleno.sdk.common.task;

import cn.welleno.sdk.common.SdkUserInfo;

public interface UserInfoListener {

	public void onGotUserInfo(SdkUserInfo userInfo);

	public void onGotFail(int code, String msg);
}
