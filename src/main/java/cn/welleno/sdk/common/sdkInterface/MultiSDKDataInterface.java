/*
 * Channel hook that submits the game's role data to the channel.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.UserInfo;

public interface MultiSDKDataInterface {
	/**
	 * 提交游戏角色数据
	 * */
	public void submitRoleData(Context context, UserInfo userInfo);
}
