/*
 * Base for Robolectric tests of the SDK. Before each test it makes sure a PlatformServer exists,
 * directs the JVM to it and builds a fresh game Activity. Helpers load the config with a chosen
 * usesdk, create a Go account through one-key registration, and drive views and the float windows
 * by resource name. Because requests run on real threads, await pumps the main looper until a
 * condition holds.
 */
package cn.welleno;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.welleno.api.ResultListener;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.task.UserInfoListener;
import cn.welleno.sdk.gosdk.task.UserInfoTask;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.GoFloatFrame;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.PlatformServer;

/** Starts the platform server stand-in once, points the JVM at it and gives each test a game Activity. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
	/**
	 * Static, so the first test creates it and every later test in the JVM reuses it; it knows the
	 * config's app id and app key.
	 */
	protected static PlatformServer server;
	protected Activity game;

	@Before
	public void setUpGame() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (server == null) {
			ConfigInfo config = config(0);
			server = new PlatformServer(Collections.singletonMap(config.getGoAppid(), config.getGoAppKey()));
		}
		// Applied before every test, not only when the server is created.
		server.pointJvmAtIt();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// setup drives the Activity through create, start and resume, so it is ready to start
		// other screens.
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** the shipped config with another usesdk */
	protected static ConfigInfo config(int usesdk) throws Exception {
		// A fresh Properties object on each call, so changing usesdk never alters the shipped
		// asset or another caller's config.
		Properties props = new Properties();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(ConfigInfo.CONFIG_FILE)) {
			props.load(in);
		}
		props.setProperty("usesdk", String.valueOf(usesdk));
		return new ConfigInfo(props);
	}

	/** a new Go account made by one-key registration, as RegisterIKView asks for it */
	protected UserInfoBean newGoUser() throws Exception {
		ConfigInfo config = config(0);
		// usesdk "0" with no account or password, and a fixed phone code in place of a device
		// hash.
		UserInfoBean bean = new UserInfoBean(config.getGoAppid(), config.getChannelId(), "0", null, null);
		bean.setPhone_md5_code("test");
		bean.MD5("RegisterIK", config.getGoAppKey());
		// A one-element array lets the anonymous listener hand its result back to this method.
		UserInfoBean[] got = new UserInfoBean[1];
		UserInfoTask.newInstance().doRequest(game, "https://i.sdk-host.example/interface_v2.php?c=IGoGame&m=IAKeyRegistration",
				bean.toJsonStr(), new UserInfoListener() {
					@Override
					public void onGotUserInfo(UserInfoBean user) {
						got[0] = user;
					}

					@Override
					public void onGotFail(int code, String msg) {
						// A failure reply throws from inside the callback instead of leaving await
						// to time out.
						throw new AssertionError(msg);
					}
				});
		await(() -> got[0] != null);
		return got[0];
	}

	/** runs the main looper until cond holds (requests run on real background threads) */
	protected static void await(BooleanSupplier cond) throws InterruptedException {
		// 15-second deadline: each pass runs pending main-looper tasks, where replies are
		// delivered, then sleeps 10 ms, so a condition that never holds fails after about 1500
		// passes.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** starts the Activity that from started last, as the system would */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the recorded intent, so a second call returns the next
		// start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void click(Activity a, String id) {
		a.findViewById(ResUtil.getId(a, id)).performClick();
	}

	protected static void type(Activity a, String id, String text) {
		((EditText) a.findViewById(ResUtil.getId(a, id))).setText(text);
	}

	protected static String text(Activity a, String id) {
		return ((TextView) a.findViewById(ResUtil.getId(a, id))).getText().toString();
	}

	/** the windows the float view added: its button (an ImageView) and its frame */
	protected List<View> floatWindows() {
		List<View> views = new ArrayList<View>();
		// Only ImageView and GoFloatFrame windows are kept, in the order the window manager lists
		// them, so other windows are ignored.
		for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManager) game.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			if (v instanceof ImageView || v instanceof GoFloatFrame) {
				views.add(v);
			}
		}
		return views;
	}

	protected static void touch(View v, int action, float x, float y) {
		// Builds a one-off event with down and event times of 0 and no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** taps the float button and gives the frame it opens */
	protected GoFloatFrame openFloatFrame() {
		View button = floatWindows().get(0);
		// A down and an up at the same point count as a tap, not a drag.
		touch(button, MotionEvent.ACTION_DOWN, 5, 5);
		touch(button, MotionEvent.ACTION_UP, 5, 5);
		// The frame is expected to be the second float window, after the button.
		return (GoFloatFrame) floatWindows().get(1);
	}

	/** records what a ResultListener is told: each success Bundle in turn, and the last failure */
	public static class Result implements ResultListener {
		/**
		 * Every success is kept in order, but only the latest failure is remembered.
		 */
		public final List<Bundle> successes = new ArrayList<Bundle>();
		public int code;
		public String msg;

		@Override
		public void onSuccess(Bundle bundle) {
			successes.add(bundle);
		}

		@Override
		public void onFailture(int code, String msg) {
			this.code = code;
			this.msg = msg;
		}

		public boolean done() {
			// A failure with code 0 does not count as done.
			return !successes.isEmpty() || code != 0;
		}

		public Bundle last() {
			// Throws when there has been no success.
			return successes.get(successes.size() - 1);
		}
	}
}
