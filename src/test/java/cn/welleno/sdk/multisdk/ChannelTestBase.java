package cn.welleno.sdk.multisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.welleno.SdkTestBase;
import cn.welleno.api.GoGameSDK;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The steps the channel tests take through the facade, each once: init, login, pay, logout, an unknown user's order */
public abstract class ChannelTestBase extends SdkTestBase {

	/** inits the facade with the shipped config and usesdk */
	protected void init(int usesdk) throws Exception {
		GoGameSDK.getGoGameSDK().init(game, config(usesdk));
	}

	/** asks the facade to log in and gives what the game is told, without waiting for it */
	protected Result startLogin() {
		Result login = new Result();
		GoGameSDK.getGoGameSDK().login(game, login);
		return login;
	}

	/** inits the facade with usesdk, logs in and gives a PayInfo for the Go user the server made */
	protected PayInfo login(int usesdk) throws Exception {
		init(usesdk);
		Result login = startLogin();
		await(login::done);
		assertTrue(login.last().getString("Account").startsWith("ch" + usesdk + "_"));
		return payInfo(login.last().getString("UserId"));
	}

	/** a game's purchase of 60 gems for 6 by the Go user userId, whose role is hero in zone 7, zone1 */
	protected static PayInfo payInfo(String userId) {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		user.setNickName("hero");
		user.setZoneId(7);
		user.setZoneName("zone1");
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("gem60");
		pay.setProductName("gem");
		pay.setProductMsg("60 gems");
		pay.setAmount(6f);
		pay.setParamStr("role1");
		return pay;
	}

	/**
	 * pays and waits for the order (Key 2001) or, when paid, for the second Bundle too; checks that the last one
	 * has lastKey and names the order
	 */
	protected Result pay(PayInfo payInfo, int successes, int lastKey) throws Exception {
		Result pay = new Result();
		GoGameSDK.getGoGameSDK().pay(game, payInfo, pay);
		await(() -> pay.successes.size() == successes);
		assertEquals(lastKey, pay.last().getInt("Key"));
		assertNotNull(pay.last().getString("UserOrder"));
		return pay;
	}

	/** turns a stand-in's static switch on for one step, and off again in finally whatever the step does */
	protected static <T> T withSwitchOn(Consumer<Boolean> standInSwitch, Callable<T> step) throws Exception {
		standInSwitch.accept(true);
		try {
			return step.call();
		} finally {
			standInSwitch.accept(false);
		}
	}

	/** clicks logout in the confirm dialog and returns the code the game was called back with */
	protected int logoutByDialog(UserInfo user) {
		Result logout = new Result();
		GoGameSDK.getGoGameSDK().logout(game, user, logout::onFailture);
		ShadowDialog.getLatestDialog().findViewById(ResUtil.getId(game, "go_bun_logout")).performClick();
		return logout.code;
	}

	/** asks for an order for a user the server does not know, waits for the answer and checks no order was made */
	protected Result unknownUserOrder() throws Exception {
		Result order = new Result();
		GoGameSDK.getGoGameSDK().pay(game, payInfo("999999"), order);
		await(order::done);
		assertTrue(order.successes.isEmpty());
		return order;
	}

	/** asks for an order and cancels its progress dialog before the answer, as a back press can; checks no order was made */
	protected Result cancelledOrder(PayInfo payInfo) throws Exception {
		Result order = new Result();
		GoGameSDK.getGoGameSDK().pay(game, payInfo, order);
		Dialog progress = ShadowDialog.getLatestDialog();
		Shadows.shadowOf(progress).getOnCancelListener().onCancel(progress);
		await(order::done);
		assertTrue(order.successes.isEmpty());
		return order;
	}
}
