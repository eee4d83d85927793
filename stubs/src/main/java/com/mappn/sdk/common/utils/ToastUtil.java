package com.mappn.sdk.common.utils;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Gfan SDK's toast helper; not the vendor's code. */
public class ToastUtil {

	public static void showLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
