/*
 * Runs channel 8 (Lenovo): login, an unpaid and a paid order, and a logout that calls doQuit. It
 * also covers a cancelled login and an unknown user's order.
 */
package cn.welleno.sdk.multisdk.lenovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.lenovo.lsf.gamesdk.LenovoGameApi;

import org.junit.Test;

public class LenovoGameTest extends ChannelTestBase {

	@Test
	public void loginPayAndQuit() throws Exception {
		LenovoGameApi.asked.clear();
		PayInfo payInfo = login(8);
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		// price is 600 for 6.0, so the amount is multiplied by 100. waresid comes from the channel
		// config, cpprivateinfo from setParamStr, and exorderno is the order id.
		assertTrue(LenovoGameApi.asked.get(0).matches(
				"doPay \\{notifyurl=, appid=20001, waresid=100, exorderno=\\d+, price=600, cpprivateinfo=role1}"));
		withSwitchOn(on -> LenovoGameApi.paid = on, () -> pay(payInfo, 2, 2000));
		Result logout = new Result();
		GoGameSDK.getGoGameSDK().logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);
		// Entry 0 and entry 1 are the two doPay calls, so logout adds doQuit as the third entry.
		// The logout code was read without waiting.
		assertEquals("doQuit", LenovoGameApi.asked.get(2));
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		init(8);
		// The wait happens inside the step because the cancellation arrives asynchronously and
		// must happen while the switch is still on.
		Result login = withSwitchOn(on -> LenovoGameApi.cancelLogin = on, () -> {
			Result cancelled = startLogin();
			await(cancelled::done);
			return cancelled;
		});
		assertEquals(1001, login.code);
		assertEquals(2004, unknownUserOrder().code);
	}
}
