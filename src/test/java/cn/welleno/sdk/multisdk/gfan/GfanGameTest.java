package cn.welleno.sdk.multisdk.gfan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;

import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.statitistics.GfanPayAgent;
import com.mappn.sdk.uc.GfanUCenter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class GfanGameTest extends SdkTestBase {

	static PayInfo payInfo(String userId) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setAmount(6f);
		return pay;
	}

	@Test
	public void loginPayLifecycleAndLogout() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(13));
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch13_"));
		PayInfo payInfo = payInfo(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2004, unpaid.code);
		GfanPay.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			GfanPay.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));

		GfanPayAgent.asked.clear();
		sdk.onPause(game);
		sdk.onResume(game);
		assertEquals(Arrays.asList("onPause", "onResume"), GfanPayAgent.asked);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		assertEquals(2007, logout.code);
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(13));
		Result login = new Result();
		GfanUCenter.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			GfanUCenter.cancelLogin = false;
		}
		assertEquals(1001, login.code);
		Result pay = new Result();
		sdk.pay(game, payInfo("0"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
		assertTrue(pay.successes.isEmpty());
	}
}
