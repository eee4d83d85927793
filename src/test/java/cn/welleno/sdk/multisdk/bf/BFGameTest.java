/*
 * Runs channel 12 (BF): login, an unpaid and a paid order, and logout, then a cancelled login, an
 * unknown user's order and a failed init.
 */
package cn.welleno.sdk.multisdk.bf;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.baofeng.game.sdk.BFGameSDK;

import org.junit.Test;

public class BFGameTest extends ChannelTestBase {

	@Test
	public void loginPayAndLogout() throws Exception {
		PayInfo payInfo = login(12);

		assertEquals(2004, pay(payInfo, 1, 2001).code);
		// A paid order on this channel ends with Key 2002, not 2000.
		withSwitchOn(on -> BFGameSDK.paid = on, () -> pay(payInfo, 2, 2002));
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));
	}

	@Test
	public void cancelledLoginFailedInitAndUnknownUserFail() throws Exception {
		init(12);
		Result login = withSwitchOn(on -> BFGameSDK.cancelLogin = on, this::startLogin);
		assertEquals(1001, login.code);
		assertEquals(2004, unknownUserOrder().code);
		withSwitchOn(on -> BFGameSDK.failInit = on, () -> {
			init(12);
			return null;
		});
		// The login after a failed init fails with 1000 even though the switch is already off
		// again, so the failed init is remembered.
		assertEquals(1000, startLogin().code);
	}
}
