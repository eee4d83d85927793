/*
 * Checks the XMW channel: orders, exit, OAuth host failures served by the test server, and a
 * cancelled login after which order requests never reach the SDK.
 */
package cn.welleno.sdk.multisdk.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.xmwsdk.control.XmwMatrix;

import org.junit.Test;

public class XMWGameTest extends ChannelTestBase {

	@Test
	public void loginPayAndExit() throws Exception {
		XmwMatrix.asked.clear();
		PayInfo payInfo = login(3);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		Result unpaid = pay(payInfo, 1, 2001);
		// The pay result arrives later, so the test waits for a nonzero code before asserting.
		await(() -> unpaid.code != 0);
		assertEquals(2004, unpaid.code);
		withSwitchOn(on -> XmwMatrix.paid = on, () -> pay(payInfo, 2, 2000));

		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);
		// There are three entries in all, and only the first and the last are checked.
		assertEquals(3, XmwMatrix.asked.size());
		assertTrue(XmwMatrix.asked.get(0).startsWith("pay P"));
		assertEquals("exitXMW", XmwMatrix.asked.get(2));
	}

	@Test
	public void oauthHostFailuresFailLoginAndPay() throws Exception {
		PayInfo payInfo = login(3);
		// One answer is a JSON OAuth error body and the other is plain text; each must fail login
		// with 1000 and keep later orders at 2004.
		for (String answer : new String[] { "{\"error\":\"server_error\",\"error_description\":\"server_error\"}",
				"Bad Gateway" }) {
			Result login = withSwitchOn(on -> server.xmwAnswer = on ? answer : null, () -> {
				Result failed = startLogin();
				await(failed::done);
				Result unpaid = pay(payInfo, 1, 2001);
				await(() -> unpaid.code != 0);
				assertEquals(2004, unpaid.code);
				return failed;
			});
			assertEquals(1000, login.code);
		}
	}

	@Test
	public void cancelledLoginAndFailedOrderRequest() throws Exception {
		init(3);
		assertEquals(1001, withSwitchOn(on -> XmwMatrix.cancelLogin = on, this::startLogin).code);
		XmwMatrix.asked.clear();
		Result order = unknownUserOrder();
		assertEquals(2004, order.code);
		// An unknown user's order fails without any call reaching XmwMatrix.
		assertTrue(XmwMatrix.asked.isEmpty());
	}
}
