package cn.welleno.sdk.multisdk.Nduo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;

import com.nduo.pay.lib.NduoPay;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** NduoGame through the facade; its static steps serve the other channel tests beside it too. */
public class NduoGameTest extends SdkTestBase {

	/** inits the facade with usesdk, logs in and gives a PayInfo for the Go user the server made */
	public static PayInfo login(Activity game, int usesdk) throws Exception {
		GoGameSDK sdk = GoGameSDK.getGoGameSDK();
		sdk.init(game, config(usesdk));
		Result login = new Result();
		sdk.login(game, login);
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch" + usesdk + "_"));
		return payInfo(login.last().getString("UserId"));
	}

	public static PayInfo payInfo(String userId) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		user.setNickName("nick");
		user.setZoneName("zone1");
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("gem60");
		pay.setProductName("gem");
		pay.setAmount(6f);
		pay.setParamStr("role1");
		return pay;
	}

	/** pays and waits for the order (Key 2001) or, when paid, for 2000 too: both come in one Bundle */
	public static Result pay(Activity game, PayInfo payInfo, int successes) throws Exception {
		Result pay = new Result();
		GoGameSDK.getGoGameSDK().pay(game, payInfo, pay);
		await(() -> pay.successes.size() == successes);
		assertEquals(successes == 1 ? 2001 : 2000, pay.last().getInt("Key"));
		assertNotNull(pay.last().getString("UserOrder"));
		return pay;
	}

	/** clicks logout in the confirm dialog and returns the code the game was called back with */
	public static int logoutByDialog(Activity game, UserInfo user) {
		Result logout = new Result();
		GoGameSDK.getGoGameSDK().logout(game, user, logout::onFailture);
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		return logout.code;
	}

	@Test
	public void loginPayResumeAndLogout() throws Exception {
		PayInfo payInfo = login(game, 6);
		assertEquals(2004, pay(game, payInfo, 1).code);
		NduoPay.paid = true;
		Result paid;
		try {
			paid = pay(game, payInfo, 2);
		} finally {
			NduoPay.paid = false;
		}
		GoGameSDK.getGoGameSDK().onResume(game);
		assertEquals(0, paid.code);
		assertEquals(2007, logoutByDialog(game, payInfo.getUserInfo()));

		Result unknown = new Result();
		GoGameSDK.getGoGameSDK().pay(game, payInfo("999999"), unknown);
		await(unknown::done);
		assertEquals(2004, unknown.code);
	}
}
