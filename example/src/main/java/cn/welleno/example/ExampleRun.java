/*
 * A Robolectric test that points the JVM at a PlatformServer keyed by the config's goAppid and
 * goAppKey, starts ExampleGameActivity, and then acts for the player on each screen the SDK opens.
 * Robolectric does not launch started activities by itself, so start builds each one from the
 * intent its opener started last. The register screen's result is also handed back to the login
 * screen by hand. Progress is judged only from the lines ExampleGameActivity prints.
 */
package cn.welleno.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;
import cn.welleno.sdk.gosdk.view.PayWebView;
import cn.welleno.sdk.gosdk.view.RegisterIKView;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.PlatformServer;

/**
 * Starts the example game under Robolectric against the platform server stand-in, and plays the
 * player's part on the SDK's screens: one-key register, into the game, pay by Alipay, leave the
 * pay page, log out.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		ConfigInfo config = ConfigInfo.load(RuntimeEnvironment.getApplication());
		// Set up before the activity is built, so every SDK request from onCreate onward reaches
		// this server.
		new PlatformServer(Collections.singletonMap(config.getGoAppid(), config.getGoAppKey())).pointJvmAtIt();
		// Granted up front so any check for READ_PHONE_STATE finds it allowed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Activity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

		LoginView login = start(game, LoginView.class);
		click(login, "bun_registerIK");
		RegisterIKView ik = start(login, RegisterIKView.class);
		TextView account = ik.findViewById(ResUtil.getId(ik, "et_account"));
		// Waits until the one-key screen has filled in the account field before registering.
		waitFor(() -> account.length() > 0);
		click(ik, "bun_register_intoGame");
		ShadowActivity shadowIk = shadowOf(ik);
		// Delivers RegisterIKView's result code and intent to LoginView as the answer to the
		// activity it started for result.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowIk.getResultCode(), shadowIk.getResultIntent());

		waitFor(() -> printed("login: "));
		PayView pay = start(game, PayView.class);
		// The game must have printed Key=2001 before a pay method is chosen.
		waitFor(() -> printed("pay: Key=2001"));
		click(pay, "imageBun_alipay");
		click(pay, "bun_confirm");
		PayWebView web = start(pay, PayWebView.class);
		// Back on the pay web page opens a confirm dialog; its positive button leaves the page,
		// after which the game should get Key=2002.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> printed("pay: Key=2002"));
		// The latest dialog holds go_bun_logout; clicking it should lead to the game's logout
		// line.
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		waitFor(() -> printed("logout: "));
	}

	private static boolean printed(String prefix) {
		for (String line : ExampleGameActivity.printed) {
			if (line.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static <T extends Activity> T start(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call takes the next
		// activity that from started, in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(Activity a, String id) {
		a.findViewById(ResUtil.getId(a, id)).performClick();
	}

	/**
	 * Polls every 10 ms and idles the main looper each time so posted work runs; after 15000 ms it
	 * throws with every printed line.
	 */
	private static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the example stopped: " + ExampleGameActivity.printed);
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
