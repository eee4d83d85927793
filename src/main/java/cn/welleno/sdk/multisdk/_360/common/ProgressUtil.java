/*
 * Adds setText for channel code to the inherited show and dismiss helpers, which stay reachable
 * through this subclass.
 */
package cn.welleno.sdk.multisdk._360.common;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 渠道接入使用的进度框，show/dismiss 同 gosdk 的 ProgressUtil
 */
public class ProgressUtil extends cn.welleno.sdk.gosdk.util.ProgressUtil {

	/**
	 * Relabels an existing dialog without showing it and makes it cancelable with the given
	 * listener.
	 */
	public static void setText(ProgressDialog pd, String title, String msg,
			DialogInterface.OnCancelListener listener) {
		pd.setTitle(title);
		pd.setMessage(msg);
		pd.setCancelable(true);
		pd.setOnCancelListener(listener);
	}
}
