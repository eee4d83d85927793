package cn.welleno.sdk.multisdk.m4399;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.m4399.operate.OperateCenter;
import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.Purchase;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class M4399GameTest extends SdkTestBase {

	@Test
	public void loginPayRoleDataSwitchAndQuit() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(2));
		OperateCenter.asked.clear();
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch2_"));
		PayInfo payInfo = Purchase.of(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2004, unpaid.code);
		OperateCenter.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			OperateCenter.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));

		sdk.submitRoleData(game, payInfo.getUserInfo());
		Result switched = new Result();
		sdk.switchAccount(game, payInfo.getUserInfo(), switched);
		assertNull(switched.last());
		Result quit = new Result();
		sdk.logout(game, payInfo.getUserInfo(), quit::onFailture);
		assertEquals(2007, quit.code);
		assertEquals(Arrays.asList("setServer 7", "switchAccount", "shouldQuitGame", "destroy"), OperateCenter.asked);
	}

	@Test
	public void cancelledLoginAndFailedOrderRequest() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(2));
		Result login = new Result();
		OperateCenter.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			OperateCenter.cancelLogin = false;
		}
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("登陆失败！"));
		Result pay = new Result();
		sdk.pay(game, Purchase.of("999999"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
	}
}
