package cn.welleno.sdk.multisdk.liebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.Purchase;

import com.lb.sdk.LBSDK;
import com.lb.sdk.plugin.LBPay;

import java.util.Arrays;

import org.junit.Test;

public class LiebaoGameTest extends SdkTestBase {

	@Test
	public void loginRoleDataPayLifecycleAndExit() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(4));
		LBSDK.asked.clear();
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch4_"));
		PayInfo payInfo = Purchase.of(login.last().getString("UserId"));
		sdk.submitRoleData(game, payInfo.getUserInfo());

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(() -> unpaid.code != 0);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2004, unpaid.code);
		LBPay.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			LBPay.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));

		sdk.onStart(game);
		sdk.onResume(game);
		sdk.onPause(game);
		sdk.onStop(game);
		sdk.onDestroy(game);
		Result exit = new Result();
		sdk.logout(game, payInfo.getUserInfo(), exit::onFailture);
		await(() -> exit.code != 0);
		assertEquals(2007, exit.code);
		assertEquals(Arrays.asList("init", "submitUserData hero", "onStart", "onResume", "onPause", "onStop",
				"onDestroy", "exit"), LBSDK.asked);
	}

	@Test
	public void failedOrderRequest() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(4));
		Result pay = new Result();
		sdk.pay(game, Purchase.of("999999"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
	}
}
