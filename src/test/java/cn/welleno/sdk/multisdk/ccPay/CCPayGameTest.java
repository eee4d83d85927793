/*
 * Runs channel 11 (CCPay) through an unpaid and a paid order, the pause and resume that follow the
 * pay screen, and a logout that only takes effect on the second call. It also checks a cancelled
 * login and a cancelled order.
 */
package cn.welleno.sdk.multisdk.ccPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.lion.ccpay.CCPaySdk;

import org.junit.Test;

public class CCPayGameTest extends ChannelTestBase {

	@Test
	public void loginPayResumeAndLogoutOnSecondPress() throws Exception {
		CCPaySdk.asked.clear();
		PayInfo payInfo = login(11);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		Result unpaid = pay(payInfo, 1, 2001);
		// Right after the order Bundle, no failure has been reported yet.
		assertEquals(0, unpaid.code);
		// back from the unpaid pay screen
		sdk.onPause(game);
		sdk.onResume(game);
		// The unpaid result is reported only when the game pauses and resumes after the pay
		// screen.
		assertEquals(2004, unpaid.code);
		Result paid = withSwitchOn(on -> CCPaySdk.paid = on, () -> pay(payInfo, 2, 2000));
		sdk.onResume(game);
		sdk.onResume(game);
		assertEquals(0, paid.code);
		// The SDK is asked to pay 100 with amount 6.0 and the order's numeric id.
		assertTrue(CCPaySdk.asked.get(0).matches("pay 100 6.0 \\d+"));
		assertEquals("onPause", CCPaySdk.asked.get(1));

		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		// The first logout call reports nothing, and the second reports 2007.
		assertEquals(0, logout.code);
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);

		assertEquals(2004, unknownUserOrder().code);
	}

	@Test
	public void failedLoginAndCancelledOrderFail() throws Exception {
		init(11);
		assertEquals(1000, withSwitchOn(on -> CCPaySdk.cancelLogin = on, this::startLogin).code);
		assertEquals(2004, cancelledOrder(payInfo("999999")).code);
	}
}
