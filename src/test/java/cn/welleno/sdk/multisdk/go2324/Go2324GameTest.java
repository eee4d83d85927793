package cn.welleno.sdk.multisdk.go2324;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;

import com.jiubang.game2324.Game2324Manager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Go2324GameTest extends SdkTestBase {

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
		sdk.init(game, config(14));
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch14_"));
		PayInfo payInfo = payInfo(login.last().getString("UserId"));

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2004, unpaid.code);
		Game2324Manager.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			Game2324Manager.paid = false;
		}
		assertEquals(2002, paid.last().getInt("Key"));

		Game2324Manager.asked.clear();
		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		assertEquals(2007, logout.code);
		assertEquals(Arrays.asList("hideFloatbar", "showFloatbar", "destroy", "ClearUserInfo"), Game2324Manager.asked);
	}

	@Test
	public void failedLoginToastsAndUnknownUserFails() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(14));
		Result login = new Result();
		Game2324Manager.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			Game2324Manager.cancelLogin = false;
		}
		assertFalse(login.done());
		assertEquals("登录失败！请退出游戏重试!", ShadowToast.getTextOfLatestToast());
		Result pay = new Result();
		sdk.pay(game, payInfo("0"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
		assertTrue(pay.successes.isEmpty());
	}
}
