/*
 * Every call answers synchronously through its listener; login's ticket joins the init game id and
 * a counter, such as ticket7-1.
 */
package com.baofeng.game.sdk;

import android.content.Context;

import com.baofeng.game.sdk.exception.BFCallbackListenerNullException;
import com.baofeng.game.sdk.listener.BFGameCallbackListener;
import com.baofeng.game.sdk.listener.BFPayCallbackListener;
import com.baofeng.game.sdk.vo.BFGameParamInfo;
import com.baofeng.game.sdk.vo.BFGamePayParamInfo;

/** Stand-in for the Baofeng game SDK's init, sign-in and billing; not the vendor's code. */
public class BFGameSDK {

	/** test switches: answer init failed (-1); answer logins cancelled (-103); answer purchases paid (1) instead of unfinished (22) */
	public static boolean failInit;
	public static boolean cancelLogin;
	public static boolean paid;

	private static final BFGameSDK instance = new BFGameSDK();
	private static int counter;
	private int gameId;
	private String ticket;

	public static BFGameSDK defaultSDK() {
		return instance;
	}

	public void initSDK(Context context, BFGameParamInfo param, BFGameCallbackListener listener)
			throws BFCallbackListenerNullException {
		gameId = param.getGameId();
		listener.callback(failInit ? -1 : 1, null);
	}

	public void login(Context context, BFGameCallbackListener listener) throws BFCallbackListenerNullException {
		if (cancelLogin) {
			listener.callback(-103, null);
			return;
		}
		ticket = "ticket" + gameId + "-" + (++counter);
		listener.callback(1, null);
	}

	public String getTicket() {
		return ticket;
	}

	public void pay(Context context, BFPayCallbackListener<String> listener, BFGamePayParamInfo payParam)
			throws BFCallbackListenerNullException {
		listener.callback(paid ? 1 : 22, null, 0);
	}
}
