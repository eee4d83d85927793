/*
 * Runs channel 5 (W3899) through an unpaid and a paid order, two resumes and logout, and
 * separately through a failed login and an unknown user's order.
 */
package cn.welleno.sdk.multisdk.W3899;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.yyjia.sdk.center.GMcenter;

import org.junit.Test;

public class W3899GameTest extends ChannelTestBase {

	@Test
	public void loginPayResumeAndLogout() throws Exception {
		PayInfo payInfo = login(5);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		Result unpaid = pay(payInfo, 1, 2001);
		// The unpaid order's failure message carries the SDK's result after the colon, here 0.
		assertEquals("支付失败:0", unpaid.msg);
		Result paid = withSwitchOn(on -> GMcenter.paid = on, () -> pay(payInfo, 2, 2000));
		// back from the pay screen, and again later: a paid order is not reported unpaid
		sdk.onResume(game);
		sdk.onResume(game);
		assertEquals(0, paid.code);

		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));
	}

	@Test
	public void failedLoginAndOrderRequest() throws Exception {
		init(5);
		// The code is read right after startLogin returns, so the failure is reported during the
		// call.
		assertEquals(1000, withSwitchOn(on -> GMcenter.failLogin = on, this::startLogin).code);
		assertEquals(2004, unknownUserOrder().code);
	}
}
