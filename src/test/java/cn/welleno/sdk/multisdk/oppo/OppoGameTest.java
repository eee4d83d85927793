package cn.welleno.sdk.multisdk.oppo;

import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.login;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.pay;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.payInfo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;

import com.nearme.game.sdk.GameCenterSDK;

import java.util.Arrays;

import org.junit.Test;

public class OppoGameTest extends SdkTestBase {

	@Test
	public void loginPayLifecycleAndExit() throws Exception {
		GameCenterSDK.asked.clear();
		PayInfo payInfo = login(game, 9);
		assertEquals(2004, pay(game, payInfo, 1).code);
		GameCenterSDK.paid = true;
		try {
			pay(game, payInfo, 2);
		} finally {
			GameCenterSDK.paid = false;
		}
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2007, logout.code);
		assertEquals("init vendorkey", GameCenterSDK.asked.get(0));
		assertTrue(GameCenterSDK.asked.get(1).matches("doPay \\d+ gem 600"));
		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onExit"), GameCenterSDK.asked.subList(3, 7));

		Result unknown = new Result();
		sdk.pay(game, payInfo("999999"), unknown);
		await(unknown::done);
		assertEquals(2004, unknown.code);
	}
}
