package com.xmwsdk.control;

import android.content.Context;

import com.xmwsdk.data.XmwTimeData;
import com.xmwsdk.inface.XmwIDispatcherCallback;
import com.xmwsdk.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the XMW SDK's login and pay panels; not the vendor's code. */
public class XmwMatrix {

	/** test switches: answer logins cancelled (99); answer pays paid (0) instead of given up (99) */
	public static boolean cancelLogin;
	public static boolean paid;
	/** what the adapter asked for, in order */
	public static final List<String> asked = new ArrayList<String>();

	private static int counter;

	public static void initxmw(Context context, String packageName) {
		XmwTimeData.getInstance().PackageName = packageName;
	}

	/** signs in at once: an authorization code made from the package name and a counter */
	public static void invokeLogin(Context context, XmwIDispatcherCallback callback, boolean showPanel) {
		if (cancelLogin) {
			callback.onFinished(99, "");
			return;
		}
		String code = XmwTimeData.getInstance().PackageName + "-" + (++counter);
		callback.onFinished(0, "{\"authorization_code\":\"" + code + "\"}");
	}

	public static void xmw_settoken(Context context, String token) {
	}

	public static void invokePay(Context context, XmwIDispatcherCallback callback, PayInfo payInfo) {
		asked.add("pay " + payInfo.getPurchase_serial());
		callback.onFinished(paid ? 0 : 99, "");
	}

	public static void exitXMW(Context context) {
		asked.add("exitXMW");
	}
}
