/*
 * Receives a login or pay result: a Bundle of values on success, or a code and message on failure.
 */
package cn.welleno.api;

import android.os.Bundle;

/**
 * 登录、支付结果监听器
 */
public interface ResultListener {

	public void onSuccess(Bundle bundle);

	public void onFailture(int code, String msg);
}
