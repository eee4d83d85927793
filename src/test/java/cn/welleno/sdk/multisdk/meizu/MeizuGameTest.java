/*
 * Checks the Meizu channel against its game bar and game center stubs: orders, lifecycle
 * forwarding, dialog logout and a cancelled login.
 */
package cn.welleno.sdk.multisdk.meizu;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.meizu.gamecenter.sdk.MzGameBarPlatform;
import com.meizu.gamecenter.sdk.MzGameCenterPlatform;

import java.util.Arrays;

import org.junit.Test;

public class MeizuGameTest extends ChannelTestBase {

	@Test
	public void loginPayLifecycleAndLogout() throws Exception {
		// Both call lists are static, so both are emptied before login.
		MzGameBarPlatform.asked.clear();
		MzGameCenterPlatform.asked.clear();
		PayInfo payInfo = login(15);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		// An unpaid order reports 2003 in this channel, not the 2004 that the other channels here
		// give.
		assertEquals(2003, pay(payInfo, 1, 2001).code);
		withSwitchOn(on -> MzGameCenterPlatform.paid = on, () -> pay(payInfo, 2, 2000));

		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));
		assertEquals(Arrays.asList("showGameBar", "onActivityPause", "onActivityResume", "onActivityDestroy"),
				MzGameBarPlatform.asked);
		// Two logout entries are expected after onDestroy and the dialog logout.
		assertEquals(Arrays.asList("logout", "logout"), MzGameCenterPlatform.asked);
	}

	@Test
	public void cancelledLoginUnknownUserAndCancelledOrderFail() throws Exception {
		init(15);
		Result login = withSwitchOn(on -> MzGameCenterPlatform.cancelLogin = on, this::startLogin);
		// A cancelled login gives 1001 in this channel.
		assertEquals(1001, login.code);
		assertEquals(2004, unknownUserOrder().code);
		assertEquals(2004, cancelledOrder(payInfo("999999")).code);
	}
}
