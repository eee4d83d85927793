/*
 * Checks that the two buttons of the login-choice dialog start sign-in on WeChat and on QQ
 * respectively, by reading the platforms recorded in the static WGPlatform.logins, which is
 * cleared first.
 */
package cn.welleno.sdk.gosdk.dialog;

import static org.junit.Assert.assertEquals;

import cn.welleno.SdkTestBase;
import cn.welleno.sdk.gosdk.util.ResUtil;

import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.consts.EPlatform;

import java.util.Arrays;

import org.junit.Test;

public class ShowSelectLoginTest extends SdkTestBase {

	@Test
	public void pickingWeChatOrQqSignsInThere() {
		WGPlatform.logins.clear();
		for (String button : new String[] { "Button01", "Button02" }) {
			ShowSelectLogin dialog = new ShowSelectLogin(game);
			dialog.show();
			dialog.findViewById(ResUtil.getId(game, button)).performClick();
		}
		assertEquals(Arrays.asList(EPlatform.ePlatform_Weixin, EPlatform.ePlatform_QQ), WGPlatform.logins);
	}
}
