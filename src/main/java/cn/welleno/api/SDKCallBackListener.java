/*
 * Receives SDK events as a code and message; GoGameSDK wraps it so 2006 and 2007 also report a
 * logout.
 */
package cn.welleno.api;

/**
 * 悬浮窗切换账号(2006)、退出账号(2007)等回调
 */
public interface SDKCallBackListener {

	public void onCallBack(int code, String msg);
}
