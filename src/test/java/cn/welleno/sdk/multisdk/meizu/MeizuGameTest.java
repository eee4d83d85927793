package cn.welleno.sdk.multisdk.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;

import com.meizu.gamecenter.sdk.MzGameBarPlatform;
import com.meizu.gamecenter.sdk.MzGameCenterPlatform;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MeizuGameTest extends SdkTestBase {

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
		sdk.init(game, config(15));
		MzGameBarPlatform.asked.clear();
		MzGameCenterPlatform.asked.clear();
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch15_"));
		PayInfo payInfo = payInfo(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2003, unpaid.code);
		MzGameCenterPlatform.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			MzGameCenterPlatform.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));

		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		assertEquals(2007, logout.code);
		assertEquals(Arrays.asList("showGameBar", "onActivityPause", "onActivityResume", "onActivityDestroy"),
				MzGameBarPlatform.asked);
		assertEquals(Arrays.asList("logout", "logout"), MzGameCenterPlatform.asked);
	}

	@Test
	public void cancelledLoginAndUnknownUserFail() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(15));
		Result login = new Result();
		MzGameCenterPlatform.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			MzGameCenterPlatform.cancelLogin = false;
		}
		assertEquals(1001, login.code);
		Result pay = new Result();
		sdk.pay(game, payInfo("0"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
		assertTrue(pay.successes.isEmpty());
	}
}
