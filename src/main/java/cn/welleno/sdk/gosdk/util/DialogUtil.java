/*
 * Shows a two-button alert; passing a null listener to the negative button makes it only close the
 * dialog.
 */
package cn.welleno.sdk.gosdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * 确认对话框：确定执行 listener，取消关闭对话框
	 */
	public static void showDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", listener)
				.setNegativeButton("取消", null).show();
	}
}
