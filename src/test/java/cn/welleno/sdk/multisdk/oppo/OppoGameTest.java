/*
 * Checks the OPPO channel against GameCenterSDK: a fractional amount, paid and unpaid orders,
 * lifecycle calls, exit, and failures at each sign-in step.
 */
package cn.welleno.sdk.multisdk.oppo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.nearme.game.sdk.GameCenterSDK;

import java.util.Arrays;

import org.junit.Test;

public class OppoGameTest extends ChannelTestBase {

	@Test
	public void loginPayLifecycleAndExit() throws Exception {
		GameCenterSDK.asked.clear();
		PayInfo payInfo = login(9);
		payInfo.setAmount(6.99f);
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		withSwitchOn(on -> GameCenterSDK.paid = on, () -> pay(payInfo, 2, 2000));
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);
		assertEquals("init vendorkey", GameCenterSDK.asked.get(0));
		// 6.99 becomes 699, so the amount reaches doPay in hundredths, while the order number may
		// be any digits.
		assertTrue(GameCenterSDK.asked.get(1).matches("doPay \\d+ gem 699"));
		// Entry 2 is left unchecked, and the lifecycle part is compared as a slice starting at
		// entry 3.
		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onExit"), GameCenterSDK.asked.subList(3, 7));

		assertEquals(2004, unknownUserOrder().code);
	}

	@Test
	public void failedSignInOrTokenFailsLogin() throws Exception {
		init(9);
		for (String step : Arrays.asList("doLogin", "doGetTokenAndSsoid", "token")) {
			Result login = withSwitchOn(on -> GameCenterSDK.failing = on ? step : null, this::startLogin);
			// A failure at any of the three steps must end the login with 1000.
			assertEquals(step, 1000, login.code);
		}
	}
}
