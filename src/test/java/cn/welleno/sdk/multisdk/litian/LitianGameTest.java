package cn.welleno.sdk.multisdk.litian;

import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.login;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.logoutByDialog;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.pay;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.payInfo;
import static org.junit.Assert.assertEquals;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;

import com.ltsdkgame.sdk.SDKManager;

import java.util.Arrays;

import org.junit.Test;

public class LitianGameTest extends SdkTestBase {

	@Test
	public void loginRoleDataPayResumeAndLogout() throws Exception {
		SDKManager.asked.clear();
		PayInfo payInfo = login(game, 7);
		GoGameSDK.getGoGameSDK().submitRoleData(game, payInfo.getUserInfo());
		Result unpaid = pay(game, payInfo, 1);
		assertEquals(2004, unpaid.code);
		assertEquals("支付失败：failed", unpaid.msg);
		SDKManager.paid = true;
		Result paid;
		try {
			paid = pay(game, payInfo, 2);
		} finally {
			SDKManager.paid = false;
		}
		GoGameSDK.getGoGameSDK().onResume(game);
		assertEquals(0, paid.code);
		assertEquals(Arrays.asList("initializeFloatWindow", "showFloatWindow", "submitZoneInfo 20001/zone1/nick",
				"startPay 20001/zone1/nick 6", "startPay 20001/zone1/nick 6"), SDKManager.asked);
		assertEquals(2007, logoutByDialog(game, payInfo.getUserInfo()));

		Result unknown = new Result();
		GoGameSDK.getGoGameSDK().pay(game, payInfo("999999"), unknown);
		await(unknown::done);
		assertEquals("用户未完成支付操作", unknown.msg);
	}
}
