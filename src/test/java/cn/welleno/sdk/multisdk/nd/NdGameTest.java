/*
 * Checks the ND channel against NdCommplatform: orders, gold pack splitting, toolbar calls during
 * the lifecycle, logout and a cancelled login.
 */
package cn.welleno.sdk.multisdk.nd;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.nd.commplatform.NdCommplatform;

import java.util.Arrays;

import org.junit.Test;

public class NdGameTest extends ChannelTestBase {

	@Test
	public void loginPayLifecycleAndLogout() throws Exception {
		NdCommplatform.asked.clear();
		PayInfo payInfo = login(1);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		assertEquals(2003, pay(payInfo, 1, 2001).code);
		Result paid = withSwitchOn(on -> NdCommplatform.paid = on, () -> pay(payInfo, 2, 2000));
		// The first and last successes of the paid run must carry the same UserOrder.
		assertEquals(paid.successes.get(0).getString("UserOrder"), paid.last().getString("UserOrder"));
		// gold: a sum of single coins unless it is a whole number of 50 or 200 packs
		payInfo.setProductName("元宝");
		// 60 makes no whole number of packs, so it is bought as "60x1.0"; 400 is two 200 packs, so
		// it is bought as "2x200.0".
		payInfo.setAmount(60f);
		pay(payInfo, 1, 2001);
		assertEquals("60x1.0", NdCommplatform.bought);
		payInfo.setAmount(400f);
		pay(payInfo, 1, 2001);
		assertEquals("2x200.0", NdCommplatform.bought);

		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		// Logout reports 2006 here, where every other channel test in this set gives 2007.
		assertEquals(2006, logout.code);
		assertEquals(Arrays.asList("toolbar create", "toolbar show", "ndPause", "toolbar hide", "toolbar show",
				"toolbar recycle", "ndExit", "ndLogout"), NdCommplatform.asked);
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		init(1);
		Result login = withSwitchOn(on -> NdCommplatform.cancelLogin = on, this::startLogin);
		assertEquals(1000, login.code);
		// An unknown user's order gives 2005 in this channel, not 2004.
		assertEquals(2005, unknownUserOrder().code);
	}
}
