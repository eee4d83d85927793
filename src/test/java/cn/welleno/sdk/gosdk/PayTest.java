/*
 * Drives the Go pay screen: the order created when PayView opens, the choice of Alipay or phone
 * card, the URL the buy page loads, and what quitting or a failed order reports. openPay starts
 * GoGame.pay for a 6.0 purchase of "Gold & Gems" by the given user. The order request runs as soon
 * as the screen opens, so tests first wait for its Bundle, which has Key 2001 and the UserOrder.
 * The space and ampersand in the product name let the URL assertions show percent-encoding (%20,
 * %26).
 */
package cn.welleno.sdk.gosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import cn.welleno.SdkTestBase;
import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;
import cn.welleno.sdk.gosdk.util.ResUtil;
import cn.welleno.sdk.gosdk.view.PayCardView;
import cn.welleno.sdk.gosdk.view.PayView;
import cn.welleno.sdk.gosdk.view.PayWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

	/**
	 * Success Bundles pile up in this Result, so the order's Bundle stays first and a later report
	 * becomes last().
	 */
	private final Result result = new Result();

	/**
	 * The user is not created here. Callers pass a user id the server knows (from newGoUser) or an
	 * unknown id to make the order fail.
	 */
	private PayView openPay(String userId) throws Exception {
		UserInfo user = new UserInfo();
		user.setUserId(userId);
		PayInfo payInfo = new PayInfo();
		payInfo.setUserInfo(user);
		payInfo.setProductName("Gold & Gems");
		payInfo.setAmount(6f);
		new GoGame(config(0)).pay(game, payInfo, result);
		return next(game, PayView.class);
	}

	/**
	 * Clicks the positive button of the latest alert dialog and waits until either a failure code
	 * arrives or a second success Bundle follows the order's.
	 */
	private void confirmQuit() throws InterruptedException {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> result.code != 0 || result.successes.size() > 1);
	}

	@Test
	public void alipayOpensTheBuyPageAndLeavingItReportsTheOrder() throws Exception {
		String userId = newGoUser().getUserId();
		PayView pay = openPay(userId);
		await(result::done);
		String order = result.last().getString("UserOrder");
		assertEquals(2001, result.last().getInt("Key"));

		click(pay, "imageBun_alipay");
		click(pay, "bun_confirm");
		PayWebView web = next(pay, PayWebView.class);
		String url = shadowOf((WebView) web.findViewById(ResUtil.getId(web, "webView"))).getLastLoadedUrl();
		// type=1 is the Alipay page. The amount is the float 6f printed as "6.0", and the order
		// and user ids are the ones just created.
		assertEquals("https://api.sdkhost.example/interface_v2.php?c=IGoOrder&m=IBuy&type=1&order_id=" + order
				+ "&user_id=" + userId + "&orderName=Gold%20%26%20Gems&order_amount=6.0", url);

		// Back on the buy page asks before leaving. Confirming reports Key 2002 with the same
		// order id.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirmQuit();
		assertEquals(2002, result.last().getInt("Key"));
		assertEquals(order, result.last().getString("UserOrder"));
	}

	@Test
	public void quittingThePayViewOrAFailedOrderIsReported() throws Exception {
		PayView pay = openPay(newGoUser().getUserId());
		await(result::done);
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		pay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The negative button dismisses the question and keeps the pay screen open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertFalse(pay.isFinishing());
		click(pay, "bun_close");
		confirmQuit();
		// Closing through bun_close and confirming is reported as failure code 2003.
		assertEquals(2003, result.code);

		PayView unknownUser = openPay("no-such-user");
		// An unknown user makes order creation fail with 2005, and the toast carries the server's
		// code 1006.
		await(() -> result.code == 2005);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("创建订单失败！code:1006"));
		// Without an order, the cftpay button only shows an error toast.
		click(unknownUser, "imageBun_cftpay");
		click(unknownUser, "bun_confirm");
		assertEquals("支付错误！支付订单未成功生成！请返回游戏重新请求！", ShadowToast.getTextOfLatestToast());
		click(unknownUser, "imageBun_cardpay");
		click(unknownUser, "bun_confirm");
		// The card button also opens nothing when no order exists.
		assertNull(shadowOf(unknownUser).getNextStartedActivity());
	}

	@Test
	public void phoneCardWithATypedAmountOpensTheCardPage() throws Exception {
		String userId = newGoUser().getUserId();
		PayView pay = openPay(userId);
		await(result::done);
		String order = result.last().getString("UserOrder");
		click(pay, "imageBun_cardpay");
		click(pay, "bun_confirm");
		PayCardView card = next(pay, PayCardView.class);

		// Each confirm shows the first missing field in turn (type, amount, number, password), and
		// the card screen finishes only when all four are set.
		click(card, "bun_card_confirm");
		assertEquals("请选择充值卡类型", ShadowToast.getTextOfLatestToast());
		click(card, "Bun_unicom");
		click(card, "bun_card_confirm");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请选择或者输入充值卡面额"));
		((EditText) card.findViewById(ResUtil.getId(card, "et_card_amount"))).setText("15");
		click(card, "bun_card_confirm");
		assertEquals("请输入充值卡卡号", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(ResUtil.getId(card, "et_card_number"))).setText("1234");
		click(card, "bun_card_confirm");
		assertEquals("请输入充值卡密码", ShadowToast.getTextOfLatestToast());
		((EditText) card.findViewById(ResUtil.getId(card, "et_card_pass"))).setText("9876");
		click(card, "bun_card_confirm");
		assertTrue(card.isFinishing());

		ShadowActivity shadowCard = shadowOf(card);
		// Passes the card screen's result back to PayView, which then opens the buy page itself.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent,
				shadowCard.getResultCode(), shadowCard.getResultIntent());
		PayWebView web = next(pay, PayWebView.class);
		// type=2 is the card page. The amount is the typed "15", not the order's 6.0, and the
		// number, password and UNICOM type are appended.
		assertEquals("https://api.sdkhost.example/interface_v2.php?c=IGoOrder&m=IBuy&type=2&order_id=" + order
				+ "&user_id=" + userId + "&orderName=Gold%20%26%20Gems&order_amount=15&card_number=1234&card_password=9876&card_type=UNICOM",
				shadowOf((WebView) web.findViewById(ResUtil.getId(web, "webView"))).getLastLoadedUrl());
	}
}
