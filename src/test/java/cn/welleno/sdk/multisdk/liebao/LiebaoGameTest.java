/*
 * Runs channel 4 (Liebao): login, role data, an unpaid and a paid order, every lifecycle call, and
 * exit. It then checks that LBSDK recorded each forwarded call in order, and also covers a
 * cancelled login, an unknown user's order and a cancelled order.
 */
package cn.welleno.sdk.multisdk.liebao;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.lb.sdk.LBSDK;
import com.lb.sdk.plugin.LBPay;
import com.lb.sdk.plugin.LBUser;

import java.util.Arrays;

import org.junit.Test;

public class LiebaoGameTest extends ChannelTestBase {

	@Test
	public void loginRoleDataPayLifecycleAndExit() throws Exception {
		// Cleared before login so that the init made during login is the first entry.
		LBSDK.asked.clear();
		PayInfo payInfo = login(4);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		// The role data reaches the SDK with the nickname, hero.
		sdk.submitRoleData(game, payInfo.getUserInfo());

		Result unpaid = pay(payInfo, 1, 2001);
		// The unpaid code arrives after the order Bundle, so the test waits for it.
		await(() -> unpaid.code != 0);
		assertEquals(2004, unpaid.code);
		withSwitchOn(on -> LBPay.paid = on, () -> pay(payInfo, 2, 2000));

		sdk.onStart(game);
		sdk.onResume(game);
		sdk.onPause(game);
		sdk.onStop(game);
		sdk.onDestroy(game);
		Result exit = new Result();
		sdk.logout(game, payInfo.getUserInfo(), exit::onFailture);
		// Logout runs the SDK's exit, and its 2007 arrives asynchronously.
		await(() -> exit.code != 0);
		assertEquals(2007, exit.code);
		assertEquals(Arrays.asList("init", "submitUserData hero", "onStart", "onResume", "onPause", "onStop",
				"onDestroy", "exit"), LBSDK.asked);
	}

	@Test
	public void failedLoginAndOrderRequests() throws Exception {
		init(4);
		// Waiting inside the step keeps the cancel switch on until the login has answered, which
		// here is 1000.
		Result login = withSwitchOn(on -> LBUser.cancelLogin = on, () -> {
			Result started = startLogin();
			await(started::done);
			return started;
		});
		assertEquals(1000, login.code);
		assertEquals(2004, unknownUserOrder().code);
		assertEquals(2004, cancelledOrder(payInfo("999999")).code);
	}
}
