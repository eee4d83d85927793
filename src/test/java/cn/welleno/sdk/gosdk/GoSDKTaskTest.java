/*
 * Runs the Go SDK's request tasks against a live endpoint, a closed port and a plain-text platform
 * answer, and checks the code each listener receives. The Codes list collects one entry per
 * callback. Each test waits until the list is as long as the number of requests it made, then
 * compares the whole list.
 */
package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;

import cn.welleno.SdkTestBase;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.common.ConfigInfo;
import cn.welleno.sdk.common.SdkUserInfo;
import cn.welleno.sdk.common.task.GotPayOrderTask;
import cn.welleno.sdk.common.task.GotUserInfoTask;
import cn.welleno.sdk.common.task.UserLogoutListener;
import cn.welleno.sdk.common.task.UserLogoutTask;
import cn.welleno.sdk.gosdk.bean.UserInfoBean;
import cn.welleno.sdk.gosdk.task.GoSDKListener;
import cn.welleno.sdk.gosdk.task.GoSDKTask;
import cn.welleno.sdk.gosdk.task.PayInfoListener;
import cn.welleno.sdk.gosdk.task.PayInfoTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GoSDKTaskTest extends SdkTestBase {

	/** the code of each failure the tasks report, and 0 for each result */
	private static class Codes extends ArrayList<Integer> implements GoSDKListener, PayInfoListener, UserLogoutListener,
			cn.welleno.sdk.gosdk.task.UserInfoListener, cn.welleno.sdk.common.task.UserInfoListener {
		/**
		 * Failure callbacks record the code they get, and success callbacks record 0. A 0 in the
		 * list therefore marks an answer that was accepted, whatever code onFinish was given.
		 */
		public void onGameActivation(int code, String msg) { add(code); }
		public void onGotFail(int code, String msg) { add(code); }
		public void onFail(int code, String msg) { add(code); }
		public void onFinish(int code, String msg) { add(0); }
		public void onGotOrderNumber(String order) { add(0); }
		public void onGotUserInfo(UserInfoBean user) { add(0); }
		public void onGotUserInfo(SdkUserInfo user) { add(0); }
	}

	@Test
	public void passesOnTheStateCodeAndMessage() throws Exception {
		ConfigInfo config = config(0);
		UserInfoBean bean = new UserInfoBean(config.getGoAppid(), config.getChannelId(), "0", "someone", "pw");
		// The bean is signed with a key that is not the app's, so the server rejects it and sends
		// its own state code and message, which the lambda joins as "code msg".
		bean.MD5("Login", "not-the-key");
		// This is a one-element array because the lambda can only capture an effectively final
		// variable.
		String[] got = new String[1];
		GoSDKTask.newInstance().doRequest(game, "https://i.sdkvendor.example/interface_v2.php?c=IGoGame&m=ICheckLogin",
				bean.toJsonStr(), (code, msg) -> got[0] = code + " " + msg);
		// doRequest answers on another thread, so the test polls until the lambda has written the
		// slot.
		await(() -> got[0] != null);
		assertEquals("1001 签名错误", got[0]);
	}

	@Test
	public void anAnswerWithoutTheStateOrNoAnswerIsAFailure() throws Exception {
		String page = "https://api.sdkhost.example/interface_v2.php?c=IGoOrder&m=IBuy"; // answered with an HTML page
		Codes codes = new Codes();
		GoSDKTask.newInstance().doRequest(game, page, "{}", codes);
		GoSDKTask.newInstance().doRequest(game, "http://127.0.0.1:1/", "{}", codes); // nothing listens there
		cn.welleno.sdk.gosdk.task.UserInfoTask.newInstance().doRequest(game, page, "{}", codes);
		PayInfoTask.newInstance().doRequest(game, page, "{}", codes);
		cn.welleno.sdk.common.task.UserInfoTask.newInstance().doRequest(game, page, "{}", codes);
		await(() -> codes.size() == 5);
		// A page without the state field gives -1000 from every task type, while the refused
		// connection gives 503. The comparison expects the answers back in the order the requests
		// were made.
		assertEquals(List.of(-1000, 503, -1000, -1000, -1000), codes);
	}

	@Test
	public void anAnswerWithoutTheStateReachesTheChannelTasksListeners() throws Exception {
		// The test server answers platform requests with this text, so the channel tasks find no
		// state. The finally block sets it back to null so that later tests get normal answers.
		server.platformAnswer = "Internal Server Error";
		try {
			Codes codes = new Codes();
			PayInfo pay = new PayInfo();
			pay.setUserInfo(new UserInfo());
			GotUserInfoTask.newInstance().doRequest(game, config(2), "session", "uin", codes);
			UserLogoutTask.newInstance().doRequest(game, config(2), pay.getUserInfo(), codes);
			GotPayOrderTask.newInstance().doRequest(game, config(2), pay, codes);
			await(() -> codes.size() == 3);
			assertEquals(List.of(-1000, -1000, -1000), codes);
		} finally {
			server.platformAnswer = null;
		}
	}
}
