package cn.welleno.sdk.multisdk.Nduo;

import static org.junit.Assert.assertEquals;

import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.sdk.multisdk.ChannelTestBase;

import com.nduo.pay.lib.NduoPay;

import org.junit.Test;

public class NduoGameTest extends ChannelTestBase {

	@Test
	public void loginPayResumeAndLogout() throws Exception {
		PayInfo payInfo = login(6);
		assertEquals(2004, pay(payInfo, 1, 2001).code);
		Result paid = withSwitchOn(on -> NduoPay.paid = on, () -> pay(payInfo, 2, 2000));
		GoGameSDK.getGoGameSDK().onResume(game);
		assertEquals(0, paid.code);
		assertEquals(2007, logoutByDialog(payInfo.getUserInfo()));

		assertEquals(2004, unknownUserOrder().code);
	}
}
