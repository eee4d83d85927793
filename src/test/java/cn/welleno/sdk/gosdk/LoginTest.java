/*
 * Drives the Go login screen under Robolectric through one-key registration, registration followed
 * by re-login with the saved account, the licence dialog, rejected input, back-press cancellation
 * and the no-network dialog. Each test opens LoginView through GoGame.login with a shared Result.
 * It follows each started activity with next and waits on Result until the game has been called
 * back. A child screen started for result is finished and its result fed back to the login screen
 * by finishInto.
 */
package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.welleno.SdkTestBase;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.dialog.ShowNetErrorDialog;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.RegisterIKView;
import cn.welleno.sdk.gosdk.view.RegisterView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LoginTest extends SdkTestBase {

	/**
	 * This Result collects what the login reports to the game. JUnit creates a new test instance
	 * for each test, so every test starts with an empty one.
	 */
	private final Result result = new Result();

	/**
	 * The call only starts the activity, so callers still wait on result for any outcome.
	 */
	private LoginView openLogin() throws Exception {
		new GoGame(config(0)).login(game, result);
		return next(game, LoginView.class);
	}

	/** hands the result a finished Activity set back to the Activity that started it */
	private static void finishInto(Activity child, Activity parent) {
		// This consumes the parent's next started-for-result intent, so it must be called once per
		// child, in the order the children were started, and the child must already have set its
		// result.
		ShadowActivity s = shadowOf(child);
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
				s.getResultCode(), s.getResultIntent());
	}

	@Test
	public void oneKeyRegisterThenIntoGameLogsIn() throws Exception {
		LoginView login = openLogin();
		click(login, "bun_registerIK");
		RegisterIKView ik = next(login, RegisterIKView.class);
		// The one-key screen fills the account field only after an answer arrives, so the test
		// waits for a non-empty value before going on.
		await(() -> text(ik, "et_account").length() > 0);
		click(ik, "bun_register_intoGame");
		finishInto(ik, login);
		await(result::done);
		// The account the game receives must be the generated one shown on screen.
		assertEquals(text(ik, "et_account"), result.last().getString("Account"));
	}

	@Test
	public void registerThenLoginWithTheSavedAccount() throws Exception {
		LoginView login = openLogin();
		click(login, "button1");
		RegisterView register = next(login, RegisterView.class);
		// nanoTime makes the name unique per run, so the server has not seen it before.
		String account = "player" + System.nanoTime();
		type(register, "et_account", account);
		type(register, "et_pass", "secret1");
		click(register, "bun_register");
		// The screen finishes only once registration is accepted, and only then are its result
		// code and intent ready to pass back.
		await(register::isFinishing);
		finishInto(register, login);
		await(result::done);
		assertEquals(account, result.last().getString("Account"));

		// the next login screen is filled with the saved account and logs in with it
		Result again = new Result();
		new GoGame(config(0)).login(game, again);
		LoginView next = next(game, LoginView.class);
		// A fresh login screen is pre-filled with the account saved by the registration above.
		assertEquals(account, text(next, "et_account"));
		click(next, "bun_login");
		await(again::done);
		assertEquals(result.last().getString("UserId"), again.last().getString("UserId"));
	}

	@Test
	public void licenceLinkShowsTheBundledAgreement() throws Exception {
		LoginView login = openLogin();
		click(login, "button1");
		RegisterView register = next(login, RegisterView.class);
		click(register, "tv_licence");
		ShowInformDialog licence = (ShowInformDialog) ShadowDialog.getLatestDialog();
		assertEquals("file:///android_asset/index.html",
				shadowOf((WebView) licence.findViewById(ResUtil.getId(login, "webView"))).getLastLoadedUrl());
		assertEquals("GO游戏网络注册许可协议", ((TextView) licence.findViewById(ResUtil.getId(login, "tv_title"))).getText());
		// Opening the asset throws if index.html is not bundled, so this proves the URL points at
		// a real file.
		game.getAssets().open("index.html").close();
	}

	@Test
	public void registeringATakenAccountFails() throws Exception {
		LoginView login = openLogin();
		click(login, "button1");
		RegisterView register = next(login, RegisterView.class);
		String account = "taken" + System.nanoTime();
		// The first pass registers the account and the second tries the same name again. Only the
		// toast from the second pass is asserted.
		for (int i = 0; i < 2; i++) {
			type(register, "et_account", account);
			type(register, "et_pass", "pw");
			click(register, "bun_register");
			await(() -> ShadowToast.getTextOfLatestToast() != null);
			if (i == 0) {
				// The first toast is cleared so that the await in the second pass waits for a new
				// toast instead of seeing the old one.
				ShadowToast.reset();
			}
		}
		assertEquals("注册失败！ 账号已存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyFieldsOrAnUnknownAccountDoNotLogIn() throws Exception {
		LoginView login = openLogin();
		// Empty fields are rejected before any request is made, so these toasts are checked
		// without waiting.
		type(login, "et_account", "");
		click(login, "bun_login");
		assertEquals("账号不能为空，请输入账号", ShadowToast.getTextOfLatestToast());
		type(login, "et_account", "nobody");
		type(login, "et_pass", "");
		click(login, "bun_login");
		assertEquals("密码不能为空，请输入密码", ShadowToast.getTextOfLatestToast());
		// A local rejection leaves the login button enabled so the user can try again.
		assertTrue(login.findViewById(ResUtil.getId(login, "bun_login")).isEnabled());

		type(login, "et_pass", "any");
		click(login, "bun_login");
		// An unknown account is only rejected by the server, so the test waits for a toast that
		// starts with the failure prefix.
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
		assertEquals("登录失败！ 账号不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(result.successes.isEmpty());
	}

	@Test
	public void backAsksThenCancelsTheLogin() throws Exception {
		LoginView login = openLogin();
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The back key only opens a confirmation dialog and does not finish the screen yet.
		assertFalse(login.isFinishing());
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(result::done);
		// Confirming reports cancellation to the game with code 1001 and then finishes the screen.
		assertEquals(1001, result.code);
		assertTrue(login.isFinishing());
	}

	@Test
	public void noNetworkShowsTheErrorDialogAndRetryLogsIn() throws Exception {
		LoginView login = openLogin();
		login.findViewById(ResUtil.getId(login, "bun_registerIK")).performClick();
		RegisterIKView ik = next(login, RegisterIKView.class);
		await(() -> text(ik, "et_account").length() > 0);
		String account = text(ik, "et_account");
		String password = text(ik, "et_pass");

		ConnectivityManager manager = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network info is kept so it can be restored before the retry.
		NetworkInfo connected = manager.getActiveNetworkInfo();
		ShadowConnectivityManager cm = shadowOf(manager);
		cm.setActiveNetworkInfo(null);
		// Clearing toasts makes the null check below prove that this click showed a dialog rather
		// than a toast.
		ShadowToast.reset();
		type(login, "et_account", account);
		type(login, "et_pass", password);
		click(login, "bun_login");
		ShowNetErrorDialog dialog = (ShowNetErrorDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		dialog.findViewById(ResUtil.getId(login, "fail_page_bn_setting")).performClick();
		// The settings button opens the system settings screen.
		assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(login).getNextStartedActivity().getAction());
		cm.setActiveNetworkInfo(connected);
		// With the network restored, reload retries the same login and signs in with the one-key
		// account.
		dialog.findViewById(ResUtil.getId(login, "fail_page_bn_reload")).performClick();
		await(result::done);
		assertEquals(account, result.last().getString("Account"));
	}
}
