package cn.welleno.sdk.multisdk.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.util.ResUtil;

import com.fgwansdk.FGwan;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FGwanGameTest extends SdkTestBase {

	@Test
	public void loginRoleDataPayLifecycleAndLogout() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(16));
		FGwan.asked.clear();
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch16_"));
		PayInfo payInfo = MeizuGameTest.payInfo(login.last().getString("UserId"));
		payInfo.getUserInfo().setNickName("hero");
		payInfo.getUserInfo().setZoneName("2");
		sdk.submitRoleData(game, payInfo.getUserInfo());
		await(() -> ShadowDialog.getLatestDialog() instanceof ShowInformDialog);

		Result unpaid = new Result();
		sdk.pay(game, payInfo, unpaid);
		await(unpaid::done);
		assertEquals(2001, unpaid.last().getInt("Key"));
		assertEquals(2004, unpaid.code);
		FGwan.paid = true;
		Result paid = new Result();
		try {
			sdk.pay(game, payInfo, paid);
			await(() -> paid.successes.size() == 2);
		} finally {
			FGwan.paid = false;
		}
		assertEquals(2000, paid.last().getInt("Key"));

		sdk.onPause(game);
		sdk.onResume(game);
		Result callBack = new Result();
		sdk.setCallBackListener(game, callBack::onFailture);
		FGwan.switchAccount.onSuccess(null);
		assertEquals(2006, callBack.code);
		Result logout = new Result();
		sdk.logout(game, payInfo.getUserInfo(), logout::onFailture);
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		assertEquals(2007, logout.code);
		assertEquals(Arrays.asList("submitRoleInfo 0 hero", "onStop", "onResume", "logout"), FGwan.asked);
	}

	@Test
	public void failedLoginAndUnknownUserFail() throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(16));
		Result login = new Result();
		FGwan.cancelLogin = true;
		try {
			sdk.login(game, login);
		} finally {
			FGwan.cancelLogin = false;
		}
		assertEquals(1000, login.code);
		Result pay = new Result();
		sdk.pay(game, MeizuGameTest.payInfo("0"), pay);
		await(pay::done);
		assertEquals(2004, pay.code);
		assertTrue(pay.successes.isEmpty());
	}
}
