/*
 * Returns a Go user fetched from the server, or a failure with its code and message.
 */
package cn.welleno.sdk.gosdk.task;

import cn.welleno.sdk.gosdk.bean.UserInfoBean;

public interface UserInfoListener {

	/** userInfoBean 为 null 表示请求已取消 */
	public void onGotUserInfo(UserInfoBean userInfoBean);

	public void onGotFail(int code, String msg);
}
