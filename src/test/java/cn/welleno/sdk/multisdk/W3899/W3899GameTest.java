package cn.welleno.sdk.multisdk.W3899;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.multisdk.Purchase;

import com.yyjia.sdk.center.GMcenter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class W3899GameTest extends SdkTestBase {

	@Test
	public void loginPayResumeAndLogout() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(5));
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch5_"));
		PayInfo payInfo = Purchase.of(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals("支付失败:0", unpaid.msg);
		GMcenter.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			GMcenter.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));
		// back from the pay screen: a paid order is not reported unpaid
		sdk.onResume(game);
		assertEquals(0, paid.code);

		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		assertEquals(2007, logout.code);
	}

	@Test
	public void failedOrderRequest() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(5));
		Result pay = new Result();
		sdk.pay(game, Purchase.of("999999"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
	}
}
