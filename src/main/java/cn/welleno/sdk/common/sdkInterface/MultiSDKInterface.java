/*
 * Entry points each channel implements for login, logout and payment; login and pay report through
 * a ResultListener, logout through an SDKCallBackListener.
 */
package cn.welleno.sdk.common.sdkInterface;

import android.content.Context;

import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.SDKCallBackListener;
import cn.welleno.api.UserInfo;

public interface MultiSDKInterface {

	public void login(Context context, ResultListener listener);

	public void logout(Context context, UserInfo userInfo,
			SDKCallBackListener listener);

	public void pay(Context context, PayInfo payInfo, ResultListener listener);
}
