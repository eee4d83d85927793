/*
 * Checks the 5Gwan channel against the FGwan stub: role data with its inform dialog, orders,
 * account switches, pause and resume, dialog logout and a cancelled login.
 */
package cn.welleno.sdk.multisdk.meizu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.gosdk.dialog.ShowInformDialog;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.fgwansdk.FGwan;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FGwanGameTest extends ChannelTestBase {

	@Test
	public void loginRoleDataPayLifecycleAndLogout() throws Exception {
		FGwan.asked.clear();
		PayInfo payInfo = login(16);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		Result callBack = new Result();
		sdk.setCallBackListener(game, callBack::onFailture);
		payInfo.getUserInfo().setNickName("hero");
		// With zone id 0 and zone name "2", the recorded entry is "submitRoleInfo 0 hero", so the
		// zone id, not the name, is sent as the server id.
		payInfo.getUserInfo().setZoneId(0);
		payInfo.getUserInfo().setZoneName("2");
		sdk.submitRoleData(game, payInfo.getUserInfo());
		await(() -> ShadowDialog.getLatestDialog() instanceof ShowInformDialog);

		assertEquals(2004, pay(payInfo, 1, 2001).code);
		withSwitchOn(on -> FGwan.paid = on, () -> pay(payInfo, 2, 2000));

		// Calls the stored switch-account listener as the SDK's own screens would, and the
		// callback listener must get 2006.
		FGwan.switchAccount.onSuccess(null);
		assertEquals(2006, callBack.code);
		// The code is reset so the next check proves that the float button reports 2006 by itself.
		callBack.code = 0;
		openFloatFrame().findViewById(ResUtil.getId(game, "img_bun_change")).performClick();
		assertEquals(2006, callBack.code);
		sdk.onPause(game);
		assertTrue(floatWindows().isEmpty());
		sdk.onResume(game);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));
		// onPause is recorded as onStop, and the pay calls leave no entry because the stub's pay
		// records nothing.
		assertEquals(Arrays.asList("submitRoleInfo 0 hero", "onStop", "onResume", "logout"), FGwan.asked);
	}

	@Test
	public void failedLoginUnknownUserAndCancelledOrderFail() throws Exception {
		init(16);
		Result login = withSwitchOn(on -> FGwan.cancelLogin = on, this::startLogin);
		assertEquals(1000, login.code);
		assertEquals(2004, unknownUserOrder().code);
		assertEquals(2004, cancelledOrder(payInfo("999999")).code);
	}
}
