package cn.welleno.sdk.multisdk.nd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.Purchase;

import com.nd.commplatform.NdCommplatform;

import java.util.Arrays;

import org.junit.Test;

public class NdGameTest extends SdkTestBase {

	@Test
	public void loginPayLifecycleAndLogout() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(1));
		NdCommplatform.asked.clear();
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch1_"));
		PayInfo payInfo = Purchase.of(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2003, unpaid.code);
		NdCommplatform.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			NdCommplatform.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));
		assertEquals(paid.successes.get(0).getString("UserOrder"), paid.last().getString("UserOrder"));

		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		assertEquals(2006, logout.code);
		assertEquals(Arrays.asList("toolbar create", "toolbar show", "ndPause", "toolbar hide", "toolbar show",
				"toolbar recycle", "ndExit", "ndLogout"), NdCommplatform.asked);
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(1));
		Result login = new Result();
		NdCommplatform.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			NdCommplatform.cancelLogin = false;
		}
		assertEquals(1000, login.code);
		Result pay = new Result();
		sdk.pay(game, Purchase.of("999999"), pay);
		await(pay::done);
		assertEquals(2005, pay.code);
	}
}
