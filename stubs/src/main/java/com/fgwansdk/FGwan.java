package com.fgwansdk;

import android.content.Context;
import android.os.Bundle;

import com.fivegwan.multisdk.api.ResultListener;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the 5Gwan SDK's sign-in, billing, role data and lifecycle; not the vendor's code. */
public class FGwan {

	/** test switches: answer logins failed; answer purchases paid instead of failed */
	public static boolean cancelLogin;
	public static boolean paid;
	/** the role data and lifecycle calls the adapter made, in order */
	public static final List<String> asked = new ArrayList<String>();
	/** the switch-account listener set last, for a test to call as the SDK's own screens would */
	public static ResultListener switchAccount;

	private static int counter;
	private final String appId;

	public FGwan(Context context, String appid, String appkey) {
		this.appId = appid;
	}

	public void setSwitchAccountListener(ResultListener listener) {
		switchAccount = listener;
	}

	public void setCurrentContext(Context context) {
	}

	public void login(ResultListener listener) {
		if (cancelLogin) {
			listener.onFailture(-1, "cancel");
			return;
		}
		String userid = appId + "-" + (++counter);
		Bundle bundle = new Bundle();
		bundle.putString("userid", userid);
		bundle.putString("username", "fg" + userid);
		bundle.putString("token", "token" + userid);
		listener.onSuccess(bundle);
	}

	public void logout(Context context, ResultListener listener) {
		asked.add("logout");
		listener.onSuccess(new Bundle());
	}

	public void onStop() {
		asked.add("onStop");
	}

	public void onResume() {
		asked.add("onResume");
	}

	public void pay(String productName, int amount, String orderId, String serverId, ResultListener listener) {
		if (paid) {
			listener.onSuccess(new Bundle());
		} else {
			listener.onFailture(-1, "fail");
		}
	}

	public void submitRoleInfo(String serverId, String serverName, String roleId, String roleName, String roleLevel,
			String balance, String partyName, String vip) {
		asked.add("submitRoleInfo " + serverId + " " + roleName);
	}
}
