package cn.welleno.sdk.multisdk.pengyouwan;

import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.login;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.logoutByDialog;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.pay;
import static cn.welleno.sdk.multisdk.Nduo.NduoGameTest.payInfo;
import static org.junit.Assert.assertEquals;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;

import com.pengyouwan.sdk.api.PYWPlatform;
import com.pengyouwan.sdk.utils.FloatViewTool;

import java.util.Arrays;

import org.junit.Test;

public class PengyouwanGameTest extends SdkTestBase {

	@Test
	public void loginFloatBarPayAndLogout() throws Exception {
		FloatViewTool.asked.clear();
		PayInfo payInfo = login(game, 10);
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.onPause(game);
		sdk.onResume(game);
		assertEquals(Arrays.asList("show", "hide", "show"), FloatViewTool.asked);
		// a failed pay tells the game nothing more than the order
		assertEquals(0, pay(game, payInfo, 1).code);
		PYWPlatform.paid = true;
		try {
			pay(game, payInfo, 2);
		} finally {
			PYWPlatform.paid = false;
		}
		assertEquals(2007, logoutByDialog(game, payInfo.getUserInfo()));

		Result unknown = new Result();
		sdk.pay(game, payInfo("999999"), unknown);
		await(unknown::done);
		assertEquals(2004, unknown.code);
	}
}
