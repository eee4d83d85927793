/*
 * Runs channel 13 (Gfan): login, an unpaid and a paid order, pause and resume forwarded to
 * GfanPayAgent, and logout. It also covers a failed init, a retry and a cancelled login.
 */
package cn.welleno.sdk.multisdk.gfan;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.statitistics.GfanPayAgent;
import com.mappn.sdk.uc.GfanUCenter;

import java.util.Arrays;

import org.junit.Test;

public class GfanGameTest extends ChannelTestBase {

	@Test
	public void loginPayLifecycleAndLogout() throws Exception {
		PayInfo payInfo = login(13);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		payInfo.setAmount(6.5f);
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		// 6.5 reaches GfanPay as 65, so the amount is multiplied by ten.
		assertEquals(65, GfanPay.money);
		withSwitchOn(on -> GfanPay.paid = on, () -> pay(payInfo, 2, 2000));

		// Cleared so that only the two lifecycle calls below are recorded.
		GfanPayAgent.asked.clear();
		sdk.onPause(game);
		sdk.onResume(game);
		assertEquals(Arrays.asList("onPause", "onResume"), GfanPayAgent.asked);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		init(13);
		// A failed init during login is reported as 1000.
		assertEquals(1000, withSwitchOn(on -> GfanPay.failInit = on, this::startLogin).code);
		// a retry inits again and signs in
		Result retried = startLogin();
		await(retried::done);
		assertEquals(1, retried.successes.size());
		// A login cancelled in the user centre is reported as 1001.
		Result login = withSwitchOn(on -> GfanUCenter.cancelLogin = on, this::startLogin);
		assertEquals(1001, login.code);
		assertEquals(2004, unknownUserOrder().code);
	}
}
