/*
 * Shows and dismisses cancelable progress dialogs. The first show overload ties cancellation to a
 * listener the caller uses to stop its request.
 */
package cn.welleno.sdk.gosdk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {

	/**
	 * @param titleId 标题的字符串id，0 为无标题
	 */
	public static ProgressDialog show(Context context, int titleId, int msgId,
			DialogInterface.OnCancelListener listener) {
		ProgressDialog pd = new ProgressDialog(context);
		if (titleId != 0) {
			pd.setTitle(titleId);
		}
		// The message id is resolved with getString, so an id of 0 or a missing id throws rather
		// than showing an empty message.
		pd.setMessage(context.getString(msgId));
		// Cancelable means the back key closes the dialog and fires the cancel listener below.
		pd.setCancelable(true);
		pd.setOnCancelListener(listener);
		pd.show();
		return pd;
	}

	public static ProgressDialog show(Context context, String title, String msg) {
		return ProgressDialog.show(context, title, msg);
	}

	public static void dismiss(ProgressDialog pd) {
		// A null dialog or one already closed is ignored, so callers can dismiss from every result
		// path without tracking state.
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}
}
