/*
 * Checks the 4399 channel against the OperateCenter stub: paid and cancelled recharges, role data,
 * an account switch, the quit dialog, signing in again and a cancelled login.
 */
package cn.welleno.sdk.multisdk.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.OperateCenter;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class M4399GameTest extends ChannelTestBase {

	@Test
	public void loginPayRoleDataSwitchAndQuit() throws Exception {
		OperateCenter.asked.clear();
		PayInfo payInfo = login(2);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		// The stub answers onRechargeFinished(false, 1, "cancelled"), which the adapter must
		// report as 2004.
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		withSwitchOn(on -> OperateCenter.paid = on, () -> pay(payInfo, 2, 2000));

		sdk.submitRoleData(game, payInfo.getUserInfo());
		Result switched = new Result();
		sdk.switchAccount(game, payInfo.getUserInfo(), switched);
		// switchAccount signs in again through the stub's login, yet nothing may reach the Result
		// passed in here.
		assertNull(switched.last());
		Result quit = new Result();
		sdk.logout(game, payInfo.getUserInfo(), quit::onFailture);
		assertEquals(2007, quit.code);
		// destroy comes after shouldQuitGame, and the stub's destroy also clears its user.
		assertEquals(Arrays.asList("setServer 7", "switchAccount", "shouldQuitGame", "destroy"), OperateCenter.asked);
		// after the quit the game can log in again
		Result again = startLogin();
		await(again::done);
		assertEquals(1, again.successes.size());
	}

	@Test
	public void cancelledLoginAndFailedOrderRequest() throws Exception {
		init(2);
		// The stub answers onLoginFinished(false, 1, null), and only the start of the toast text
		// is checked.
		withSwitchOn(on -> OperateCenter.cancelLogin = on, this::startLogin);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登陆失败！"));
		assertEquals(2004, unknownUserOrder().code);
	}
}
