/*
 * Drives the Litian channel through the shared test base: login, role data, unpaid and paid
 * orders, resumes and dialog logout, then failed sign-ins. The assertions check result codes and
 * the calls recorded in SDKManager.asked.
 */
package cn.welleno.sdk.multisdk.litian;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.ltsdkgame.sdk.SDKManager;

import java.util.Arrays;

import org.junit.Test;

public class LitianGameTest extends ChannelTestBase {

	@Test
	public void loginRoleDataPayResumeAndLogout() throws Exception {
		// asked is static, so it is emptied first, because the list assertion below must see every
		// call made in this test and no others.
		SDKManager.asked.clear();
		PayInfo payInfo = login(7);
		payInfo.getUserInfo().setNickName("nick");
		GoGameSDK.getGoGameSDK().submitRoleData(game, payInfo.getUserInfo());
		Result unpaid = pay(payInfo, 1, 2001);
		GoGameSDK.getGoGameSDK().onResume(game);
		assertEquals(2004, unpaid.code);
		assertEquals("支付失败：failed", unpaid.msg);
		Result paid = withSwitchOn(on -> SDKManager.paid = on, () -> pay(payInfo, 2, 2000));
		GoGameSDK.getGoGameSDK().onResume(game);
		GoGameSDK.getGoGameSDK().onResume(game);
		assertEquals(0, paid.code);
		// showFloatWindow appears once even though onResume runs three times, and each pay call
		// records one startPay.
		assertEquals(Arrays.asList("initializeFloatWindow", "showFloatWindow", "submitZoneInfo 20001/zone1/nick",
				"startPay 20001/zone1/nick 6", "startPay 20001/zone1/nick 6"), SDKManager.asked);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));

		assertEquals("用户未完成支付操作", unknownUserOrder().msg);
		assertEquals(2004, cancelledOrder(payInfo).code);
	}

	@Test
	public void failedInitSignInOrUserInfoFailsLogin() throws Exception {
		init(7);
		for (String step : Arrays.asList("iniSDK", "userLogin", "getUserInfo")) {
			Result login = withSwitchOn(on -> SDKManager.failing = on ? step : null, this::startLogin);
			// The step is the assertion message, so a failure names the step that broke.
			assertEquals(step, 1000, login.code);
		}
	}
}
