/*
 * Contract for switching the account, given a Context, the current UserInfo and a ResultListener.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;

public interface MultiSDKSwitchAccountInterface {

	public void switchAccount(Context context, UserInfo userInfo,
			ResultListener listener);
}
