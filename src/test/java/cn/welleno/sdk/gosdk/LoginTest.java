package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import cn.welleno.SdkTestBase;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.LoginView;
import cn.welleno.sdk.gosdk.view.RegisterIKView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends SdkTestBase {

	@Test
	public void oneKeyRegisterThenIntoGameLogsIn() throws Exception {
		Result result = new Result();
		new GoGame(config(0)).login(game, result);
		LoginView login = next(game, LoginView.class);
		login.findViewById(ResUtil.getId(login, "bun_registerIK")).performClick();
		RegisterIKView ik = next(login, RegisterIKView.class);
		EditText account = ik.findViewById(ResUtil.getId(ik, "et_account"));
		await(() -> account.getText().length() > 0);
		ik.findViewById(ResUtil.getId(ik, "bun_register_intoGame")).performClick();
		ShadowActivity shadowIk = shadowOf(ik);
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
				shadowIk.getResultCode(), shadowIk.getResultIntent());
		await(result::done);
		assertEquals(account.getText().toString(), result.last().getString("Account"));
	}
}
