/*
 * Checks the Pengyouwan channel: float bar calls, orders, dialog logout, order failures and a
 * cancelled login.
 */
package cn.welleno.sdk.multisdk.pengyouwan;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.pengyouwan.sdk.api.PYWPlatform;
import com.pengyouwan.sdk.utils.FloatViewTool;

import java.util.Arrays;

import org.junit.Test;

public class PengyouwanGameTest extends ChannelTestBase {

	@Test
	public void loginFloatBarPayAndLogout() throws Exception {
		FloatViewTool.asked.clear();
		PayInfo payInfo = login(10);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.onPause(game);
		sdk.onResume(game);
		// The list is cleared before login, so the first show comes from login, and the hide and
		// second show follow onPause and onResume.
		assertEquals(Arrays.asList("show", "hide", "show"), FloatViewTool.asked);
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		withSwitchOn(on -> PYWPlatform.paid = on, () -> pay(payInfo, 2, 2000));
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));

		assertEquals(2004, unknownUserOrder().code);
		assertEquals(2004, cancelledOrder(payInfo).code);
		assertEquals(1000, withSwitchOn(on -> PYWPlatform.cancelLogin = on, this::startLogin).code);
	}
}
