package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;

import cn.welleno.SdkTestBase;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.task.GoSDKTask;

import org.junit.Test;

public class GoSDKTaskTest extends SdkTestBase {

	@Test
	public void passesOnTheStateCodeAndMessage() throws Exception {
		ConfigInfo config = config(0);
		UserInfoBean bean = new UserInfoBean(config.getGoAppid(), config.getChannelId(), "0", "someone", "pw");
		bean.MD5("Login", "not-the-key");
		String[] got = new String[1];
		GoSDKTask.newInstance().doRequest(game, "https://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=ICheckLogin",
				bean.toJsonStr(), (code, msg) -> got[0] = code + " " + msg);
		await(() -> got[0] != null);
		assertEquals("1001 签名错误", got[0]);
	}
}
