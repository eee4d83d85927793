/*
 * Tests the float button and frame that appear after role data is submitted. submit creates a Go
 * user and sends its role through a GoGame built with usesdk 0, then waits until the float button
 * shows. The tests cover the notice dialog, the frame's mission, change-account and hide buttons,
 * and dragging with the stored position.
 */
package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welleno.SdkTestBase;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.GoFloatFrame;
import cn.welleno.sdk.gosdk.view.GoFloatWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class GameCenterTest extends SdkTestBase {

	private final List<Integer> callbacks = new ArrayList<Integer>();

	/** submits role data for a new Go user and waits for the float button */
	private GoGame submit() throws Exception {
		UserInfo role = new UserInfo();
		role.setUserId(newGoUser().getUserId());
		role.setNickName("hero");
		role.setZoneId(3);
		role.setZoneName("S3");
		GoGame goGame = new GoGame(config(0));
		goGame.setCallBackListener((code, msg) -> callbacks.add(code));
		goGame.submitRoleData(game, role);
		// The float button is added only after the server reply, so the test waits for it.
		await(() -> !floatWindows().isEmpty());
		return goGame;
	}

	@Test
	public void roleDataShowsTheFloatButtonAndTheNotice() throws Exception {
		submit();
		ShowInformDialog notice = (ShowInformDialog) ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertEquals("GO游戏公告", ((TextView) notice.findViewById(ResUtil.getId(game, "tv_title"))).getText());
		// The notice dialog's web view must load the notice page.
		assertEquals("http://i.platform.example/center/notice",
				shadowOf((WebView) notice.findViewById(ResUtil.getId(game, "webView"))).getLastLoadedUrl());
	}

	@Test
	public void tapOpensTheFrameWhosePagesSwitchAndHideWork() throws Exception {
		GoGame goGame = submit();
		GoFloatFrame frame = openFloatFrame();

		frame.findViewById(ResUtil.getId(game, "img_bun_mission")).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		// The mission button starts GoFloatWebView with index 2.
		assertEquals(2, intent.getIntExtra("index", 0));
		GoFloatWebView page = Robolectric.buildActivity(GoFloatWebView.class, intent).setup().get();
		// Content child 0 is the layout built in GoFloatWebView.onCreate, and its child 1 is the
		// web view that follows the title text.
		WebView web = (WebView) ((android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		// The task page URL carries the user id as a query parameter.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://i.platform.example/center/task?user_id="));

		frame.findViewById(ResUtil.getId(game, "img_bun_change")).performClick();
		assertEquals(List.of(2006), callbacks);

		frame.findViewById(ResUtil.getId(game, "img_bun_hide")).performClick();
		// After hide, one float window remains until the confirm dialog is accepted.
		assertEquals(1, floatWindows().size());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(floatWindows().isEmpty());
		goGame.onPause(game);
		// Once hidden, a pause and resume do not bring the button back.
		goGame.onResume(game);
		assertTrue(floatWindows().isEmpty());
	}

	@Test
	public void dragSnapsToTheEdgeAndPauseStoresIt() throws Exception {
		GoGame goGame = submit();
		View button = floatWindows().get(0);
		touch(button, MotionEvent.ACTION_DOWN, 0, 0);
		// Dragging from (0, 0) to (100, 350) must end with the button at x 0 and y 325, not where
		// it was released.
		touch(button, MotionEvent.ACTION_MOVE, 100, 350);
		touch(button, MotionEvent.ACTION_UP, 100, 350);
		assertEquals(1, floatWindows().size());
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) button.getLayoutParams();
		assertEquals(0, params.x);
		assertEquals(325, params.y);

		goGame.onPause(game);
		// Pausing removes the button and saves its final position in the "floatView" preferences;
		// the -1 default shows whether a key was written at all.
		assertFalse(floatWindows().contains(button));
		SharedPreferences sp = game.getSharedPreferences("floatView", Context.MODE_PRIVATE);
		assertEquals(0, sp.getInt("lastX", -1));
		assertEquals(325, sp.getInt("lastY", -1));
	}
}
