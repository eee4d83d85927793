package cn.welleno.sdk.multisdk.bf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;

import com.baofeng.game.sdk.BFGameSDK;

import org.junit.Test;

public class BFGameTest extends SdkTestBase {

	static PayInfo payInfo(String userId) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setAmount(6f);
		return pay;
	}

	@Test
	public void loginAndPay() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(12));
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch12_"));
		PayInfo payInfo = payInfo(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2004, unpaid.code);
		BFGameSDK.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			BFGameSDK.paid = false;
		}
		assertEquals(2002, paid.last().getInt("Key"));
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(12));
		Result login = new Result();
		BFGameSDK.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			BFGameSDK.cancelLogin = false;
		}
		assertEquals(1001, login.code);
		Result pay = new Result();
		sdk.pay(game, payInfo("0"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
		assertTrue(pay.successes.isEmpty());
	}
}
