/*
 * Everything runs from onCreate as a chain of listeners: the role is built from the UserId that
 * login returns, submitted, and then used by pay and logout. The Key in the pay result decides
 * when logout runs. Every listener line goes through print into the shared static list, and
 * ExampleRun waits on that list.
 */
package cn.welleno.example;

import android.app.Activity;
import android.os.Bundle;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.ResultListener;
import cn.welleno.api.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The example game: inits GoGameSDK, logs in, submits its role, pays and logs out, printing what
 * each listener is told.
 */
public class ExampleGameActivity extends Activity {

	/** what the game printed, for the player's part in ExampleRun to wait on */
	static final List<String> printed = new CopyOnWriteArrayList<String>();
	/**
	 * The same instance that getGoGameSDK hands every caller; init in onCreate resets its state.
	 */
	private final GoGameSDK sdk = GoGameSDK.getGoGameSDK();
	/**
	 * Stays null until login succeeds; pay and logout both read it, so they must not run before
	 * that.
	 */
	private UserInfo role;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must come first, because login and setCallBackListener hand their work to the
		// channel that init creates.
		sdk.init(this);
		sdk.setCallBackListener(this, (code, msg) -> print("callback: " + code + " " + msg));
		sdk.login(this, new ResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				print("login: UserId=" + bundle.getString("UserId") + " Account=" + bundle.getString("Account"));
				role = new UserInfo();
				role.setUserId(bundle.getString("UserId"));
				role.setNickName("hero");
				role.setGame_grade(12);
				role.setZoneId(1);
				role.setZoneName("S1");
				// The role is submitted before pay, so GoGameSDK has it for logout reports made
				// through the callback listener.
				sdk.submitRoleData(ExampleGameActivity.this, role);
				pay();
			}

			@Override
			public void onFailture(int code, String msg) {
				print("login failed: " + code + " " + msg);
			}
		});
	}

	private void pay() {
		PayInfo payInfo = new PayInfo();
		payInfo.setUserInfo(role);
		payInfo.setProductId("gem60");
		payInfo.setProductName("元宝");
		payInfo.setProductMsg("60 元宝");
		payInfo.setAmount(6f);
		payInfo.setCount(60);
		sdk.pay(this, payInfo, new ResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				print("pay: Key=" + bundle.getInt("Key") + " UserOrder=" + bundle.getString("UserOrder"));
				// For Key 2001 nothing more happens here; ExampleRun waits for a later call with
				// Key 2002, which leads to logout.
				if (bundle.getInt("Key") != 2001) {
					logout();
				}
			}

			@Override
			public void onFailture(int code, String msg) {
				print("pay failed: " + code + " " + msg);
				logout();
			}
		});
	}

	private static void print(String line) {
		// The list is copy-on-write, so ExampleRun can iterate it while lines are still being
		// added.
		printed.add(line);
		System.out.println(line);
	}

	private void logout() {
		// Passing the role means codes 2006 and 2007 report a logout for it before this lambda
		// prints.
		sdk.logout(this, role, (code, msg) -> print("logout: " + code + " " + msg));
	}

	@Override
	protected void onResume() {
		super.onResume();
		sdk.onResume(this);
	}

	@Override
	protected void onPause() {
		// The SDK pauses before the activity's own onPause, the reverse of onResume; onDestroy
		// also tears the SDK down first.
		sdk.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		sdk.onDestroy(this);
		super.onDestroy();
	}
}
