/*
 * Runs channel 14 (2324): login, an unpaid and a paid order, pause, resume and destroy, and
 * logout. It also covers a cancelled login, an unknown user's order and a cancelled order.
 */
package cn.welleno.sdk.multisdk.go2324;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.jiubang.game2324.Game2324Manager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class Go2324GameTest extends ChannelTestBase {

	@Test
	public void loginPayLifecycleAndLogout() throws Exception {
		PayInfo payInfo = login(14);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();

		assertEquals(2004, pay(payInfo, 1, 2001).code);
		// A paid order here ends with Key 2002.
		withSwitchOn(on -> Game2324Manager.paid = on, () -> pay(payInfo, 2, 2002));

		Game2324Manager.asked.clear();
		sdk.onPause(game);
		sdk.onResume(game);
		sdk.onDestroy(game);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));
		// pause, resume and destroy map to hideFloatbar, showFloatbar and destroy, and logout adds
		// ClearUserInfo.
		assertEquals(Arrays.asList("hideFloatbar", "showFloatbar", "destroy", "ClearUserInfo"), Game2324Manager.asked);
	}

	@Test
	public void failedLoginUnknownUserAndCancelledOrderFail() throws Exception {
		init(14);
		Result login = withSwitchOn(on -> Game2324Manager.cancelLogin = on, this::startLogin);
		// This channel reports a cancelled login as 1000, with a toast, rather than as 1001.
		assertEquals(1000, login.code);
		assertEquals("登录失败！请退出游戏重试!", ShadowToast.getTextOfLatestToast());
		assertEquals(2004, unknownUserOrder().code);
		assertEquals(2004, cancelledOrder(payInfo("999999")).code);
	}
}
