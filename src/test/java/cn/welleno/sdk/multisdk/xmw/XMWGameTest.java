package cn.welleno.sdk.multisdk.xmw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.Purchase;

import com.xmwsdk.control.XmwMatrix;

import org.junit.Test;

public class XMWGameTest extends SdkTestBase {

	@Test
	public void loginPayAndExit() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(3));
		XmwMatrix.asked.clear();
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch3_"));
		PayInfo payInfo = Purchase.of(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		await(() -> unpaid.code != 0);
		assertEquals(2004, unpaid.code);
		XmwMatrix.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			XmwMatrix.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));

		sdk.logout(game, payInfo.getUserInfo(), null);
		assertEquals(3, XmwMatrix.asked.size());
		assertTrue(XmwMatrix.asked.get(0).startsWith("pay P"));
		assertEquals("exitXMW", XmwMatrix.asked.get(2));
	}

	@Test
	public void failedOrderRequest() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(3));
		XmwMatrix.asked.clear();
		Result pay = new Result();
		sdk.pay(game, Purchase.of("999999"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
		assertTrue(XmwMatrix.asked.isEmpty());
	}
}
