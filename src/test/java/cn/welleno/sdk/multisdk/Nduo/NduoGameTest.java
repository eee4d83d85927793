/*
 * Runs a Go-user session through channel 6 (Nduo): an unpaid order, a paid one, two resumes,
 * logout, an unknown user's order and a failed login.
 */
package cn.welleno.sdk.multisdk.Nduo;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.nduo.pay.lib.NduoPay;

import org.junit.Test;

public class NduoGameTest extends ChannelTestBase {

	@Test
	public void loginPayResumeAndLogout() throws Exception {
		PayInfo payInfo = login(6);
		payInfo.setAmount(6.5f);
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		// An amount of 6.5 reaches NduoPay as 650, that is, multiplied by 100.
		assertEquals(650, NduoPay.amount);
		Result paid = withSwitchOn(on -> NduoPay.paid = on, () -> pay(payInfo, 2, 2000));
		// back from the pay screen, and again later: a paid order is not reported unpaid
		GoGameSDK.getGoGameSDK().onResume(game);
		GoGameSDK.getGoGameSDK().onResume(game);
		assertEquals(0, paid.code);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));

		assertEquals(2004, unknownUserOrder().code);
		// startLogin does not wait and the code is read after the switch is off, so the failure
		// must be reported during the login call itself.
		assertEquals(1000, withSwitchOn(on -> NduoPay.failLogin = on, this::startLogin).code);
	}
}
