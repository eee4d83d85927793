/*
 * Reads and writes private SharedPreferences files. Saved accounts go into a named file under four
 * fixed keys and are read back into a UserInfoBean.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.welleno.sdk.gosdk.bean.UserInfoBean;

public class SPUtil {

	public static SharedPreferences getSysShare(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void saveSysMap(Context context, String name, String key,
			String value) {
		// commit writes to disk synchronously and blocks until the write is done.
		getSysShare(context, name).edit().putString(key, value).commit();
	}

	/**
	 * 保存账号，name 为 "Account"(登录) 或 "IKAccount"(一键注册)
	 */
	public static void saveUserInfo(Context context, UserInfoBean user,
			String name) {
		// The password is stored exactly as the bean holds it.
		getSysShare(context, name).edit()
				.putString("user_id", user.getUserId())
				.putString("account", user.getAccount())
				.putString("password", user.getPassword())
				.putString("logintime", user.getLoginTime()).commit();
	}

	public static UserInfoBean getUserInfo(Context context, String name) {
		SharedPreferences sp = getSysShare(context, name);
		String account = sp.getString("account", null);
		// A missing account marks an empty file; the other three fields may still come back null.
		if (account == null) {
			return null;
		}
		return new UserInfoBean(sp.getString("user_id", null), account,
				sp.getString("password", null), sp.getString("logintime", null));
	}
}
