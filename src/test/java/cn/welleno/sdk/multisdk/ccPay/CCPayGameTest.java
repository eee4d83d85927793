package cn.welleno.sdk.multisdk.ccPay;

import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.login;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.pay;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.payInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;

import com.lion.ccpay.CCPaySdk;

import org.junit.Test;

public class CCPayGameTest extends SdkTestBase {

	@Test
	public void loginPayResumeAndLogoutOnSecondPress() throws Exception {
		CCPaySdk.asked.clear();
		PayInfo payInfo = login(game, 11);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		Result unpaid = pay(game, payInfo, 1);
		assertEquals(0, unpaid.code);
		// back from the unpaid pay screen
		sdk.onPause(game);
		sdk.onResume(game);
		assertEquals(2004, unpaid.code);
		CCPaySdk.paid = true;
		Result paid;
		try {
			paid = pay(game, payInfo, 2);
		} finally {
			CCPaySdk.paid = false;
		}
		sdk.onResume(game);
		assertEquals(0, paid.code);
		assertTrue(CCPaySdk.asked.get(0).matches("pay 100 6.0 \\d+"));
		assertEquals("onPause", CCPaySdk.asked.get(1));

		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(0, logout.code);
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);

		Result unknown = new Result();
		sdk.pay(game, payInfo("999999"), unknown);
		await(unknown::done);
		assertEquals(2004, unknown.code);
	}
}
