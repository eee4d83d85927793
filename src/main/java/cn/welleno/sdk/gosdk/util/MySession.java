/*
 * One static instance of this map is shared by every caller, so screens pass values by fixed keys
 * such as "ConfigBean".
 */
package cn.welleno.sdk.gosdk.util;

import java.util.HashMap;

/**
 * 在SDK的各个界面之间传递配置、监听器和支付信息
 */
public class MySession extends HashMap<String, Object> {

	private static final MySession SESSION = new MySession();

	public static MySession getSession() {
		return SESSION;
	}
}
