/*
 * Holds logging, MD5 hashing, device code and small UI helpers shared by the SDK.
 */
package cn.welleno.sdk.gosdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import cn.welleno.sdk.common.ConfigInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

	/**
	 * Only ERROR logs at error level; any other value falls back to debug.
	 */
	public static final int DEBUG = 1;
	public static final int ERROR = 2;

	public static void showLog(int level, String tag, String msg) {
		if (level == ERROR) {
			Log.e(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}

	/**
	 * 含账号、密码等隐私数据的日志，仅调试模式输出
	 */
	public static void showPriLog(int level, String tag, String msg) {
		// The message is dropped entirely unless ConfigInfo reports debug mode.
		if (ConfigInfo.isDebug()) {
			showLog(level, tag, msg);
		}
	}

	public static void Log(String tag, String msg) {
		showLog(DEBUG, tag, msg);
	}

	public static void debug(String tag, String msg) {
		showPriLog(DEBUG, tag, msg);
	}

	/**
	 * Hashes the UTF-8 bytes and writes each of the 16 digest bytes as two lowercase hex digits,
	 * giving 32 characters; a byte of -1 masked with 0xff becomes "ff", and 10 becomes "0a".
	 */
	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// rethrown unchecked instead of being declared.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 设备标识的MD5
	 */
	public static String getPhoneCode(Context context) {
		String androidId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// String.valueOf turns a null id into the text "null", so hashing never meets a null.
		return getMD5(String.valueOf(androidId));
	}

	public static boolean isLand(Context context) {
		// A square or undefined orientation counts as not landscape.
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty name is returned when the package cannot be found, so callers never get
			// null from this path.
			return "";
		}
	}
}
