package cn.welleno.sdk.multisdk.lenovo;

import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.login;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.pay;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.payInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;

import com.lenovo.lsf.gamesdk.LenovoGameApi;

import org.junit.Test;

public class LenovoGameTest extends SdkTestBase {

	@Test
	public void loginPayAndQuit() throws Exception {
		LenovoGameApi.asked.clear();
		PayInfo payInfo = login(game, 8);
		// a cancelled pay tells the game nothing more than the order
		assertEquals(0, pay(game, payInfo, 1).code);
		assertTrue(LenovoGameApi.asked.get(0).matches(
				"doPay \\{notifyurl=, appid=20001, waresid=100, exorderno=\\d+, price=600, cpprivateinfo=role1}"));
		LenovoGameApi.paid = true;
		try {
			pay(game, payInfo, 2);
		} finally {
			LenovoGameApi.paid = false;
		}
		Result logout = new Result();
		GoGameSDK.getGoGameSDK().logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);
		assertEquals("doQuit", LenovoGameApi.asked.get(2));
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(8));
		Result login = new Result();
		LenovoGameApi.cancelLogin = true;
		try {
			sdk.login(game, login);
			await(login::done);
		} finally {
			LenovoGameApi.cancelLogin = false;
		}
		assertEquals(1001, login.code);
		Result pay = new Result();
		sdk.pay(game, payInfo("999999"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
	}
}
