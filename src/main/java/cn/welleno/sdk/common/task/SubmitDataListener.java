/*
 * Reports a finished role-data submission with its game center info, or a failure code and
 * message.
 */
package cn.welleno.sdk.common.task;

import cn.welleno.sdk.gosdk.bean.GameCenterInfo;

public interface SubmitDataListener {

	public void onSubmitFinish(GameCenterInfo gameInfo);

	public void onGotFail(int code, String msg);
}
