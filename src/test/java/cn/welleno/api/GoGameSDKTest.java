/*
 * Exercises the GoGameSDK facade with usesdk 0. login and pay should start LoginView and PayView,
 * and the logout dialog's button should call back 2007. Role data, pause and resume should reach
 * the float button, whose change-account button calls back 2006, and destroy should clear
 * GameCenterInfo from the session. Server logout reports are checked by polling the log.
 */
package cn.welleno.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;

import cn.welleno.SdkTestBase;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowLogoutDialog;
import cn.welleno.sdk.gosdk.util.MySession;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.PayView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class GoGameSDKTest extends SdkTestBase {

	/**
	 * The SDK is a shared singleton across tests, while the callback list is new for each test
	 * instance.
	 */
	private final GoGameSDK sdk = GoGameSDK.getGoGameSDK();
	private final List<Integer> callbacks = new ArrayList<Integer>();

	private UserInfo role() throws Exception {
		UserInfo role = new UserInfo();
		// The role needs a real Go user id, created on the server for each call.
		role.setUserId(newGoUser().getUserId());
		role.setNickName("hero");
		role.setZoneName("S1");
		return role;
	}

	private static boolean reported() {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoGameSDK")) {
			// The report is asynchronous, so callers poll for this exact log message rather than
			// asserting at once.
			if (item.msg.equals("logout reported,code=1,msg=登出成功")) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void usesdkZeroIsThePlatformsOwnChannel() throws Exception {
		// init without a config relies on the shipped config for the channel choice.
		sdk.init(game);
		sdk.login(game, new Result());
		assertEquals(LoginView.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		sdk.pay(game, new PayInfo(), new Result());
		assertEquals(PayView.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// getSdk returns the same instance on repeated calls.
		assertSame(sdk.getSdk(), sdk.getSdk());
	}

	@Test
	public void logoutCallsBackAndIsReportedToTheServer() throws Exception {
		sdk.init(game, config(0));
		sdk.logout(game, role(), (code, msg) -> callbacks.add(code));
		ShowLogoutDialog dialog = (ShowLogoutDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		// The callback fires on the click itself, before the server report arrives.
		assertEquals(List.of(2007), callbacks);
		await(GoGameSDKTest::reported);
	}

	@Test
	public void roleDataCallbacksAndLifecycleReachTheChannel() throws Exception {
		sdk.init(game, config(0));
		sdk.setCallBackListener(game, (code, msg) -> callbacks.add(code));
		sdk.submitRoleData(game, role());
		// The notice dialog appears once the role data submission has come back.
		await(() -> ShadowDialog.getLatestDialog() instanceof ShowInformDialog);

		sdk.onPause(game);
		// Pausing removes the float windows, and resuming adds the button back as the first float
		// window.
		assertTrue(floatWindows().isEmpty());
		sdk.onResume(game);
		View button = floatWindows().get(0);
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// The tap opens the frame as the second window; its change-account button calls back 2006.
		floatWindows().get(1).findViewById(ResUtil.getId(game, "img_bun_change")).performClick();
		assertEquals(List.of(2006), callbacks);
		await(GoGameSDKTest::reported);

		sdk.onDestroy(game);
		// Destroy must remove the game center info that the role data stored in the shared
		// session.
		assertFalse(MySession.getSession().containsKey("GameCenterInfo"));
	}
}
