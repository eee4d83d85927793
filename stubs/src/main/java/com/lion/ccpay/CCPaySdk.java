package com.lion.ccpay;

import android.app.Activity;
import android.content.Context;

import com.lion.ccpay.login.LoginListener;
import com.lion.ccpay.pay.PayListener;
import com.lion.ccpay.pay.vo.PayResult;
import com.lion.ccpay.user.vo.LoginResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the CC pay SDK's sign-in, billing and statistics; not the vendor's code. */
public class CCPaySdk {

	/** test switches: answer logins failed; answer pays paid ("0000") instead of failed */
	public static boolean cancelLogin;
	public static boolean paid;
	/** what the SDK was asked, in turn */
	public static final List<String> asked = new ArrayList<String>();

	private static final CCPaySdk instance = new CCPaySdk();
	private String packageName;
	private int counter;

	public static CCPaySdk getInstance() {
		return instance;
	}

	public void init(Activity activity) {
		packageName = activity.getPackageName();
	}

	/** signs in at once: a user made from the package name and a counter */
	public void login(Activity activity, LoginListener listener) {
		LoginResult result = new LoginResult();
		result.isSuccess = !cancelLogin;
		result.userId = ++counter;
		result.displayName = packageName + "-" + counter;
		listener.onComplete(result);
	}

	public void pay(Context context, String goodsId, String price, String orderId, PayListener listener) {
		asked.add("pay " + goodsId + " " + price + " " + orderId);
		PayResult result = new PayResult();
		result.statusCode = paid ? "0000" : "0001";
		result.trade_no = paid ? "T" + orderId : "";
		result.msg = paid ? "paid" : "failed";
		listener.onComplete(result);
	}

	/** the game statistics the SDK keeps */
	public static class Stats {

		public static void onResume(Context context) {
			asked.add("onResume");
		}

		public static void onPause(Context context) {
			asked.add("onPause");
		}
	}
}
