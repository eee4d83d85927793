/*
 * Answers whether a package is installed at the given versionCode or later; a package that is not
 * installed counts as false.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.content.pm.PackageManager;

public class DownloadPolicy {

	public static boolean isAppInstalled(String packageName, int version, Context context) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode >= version;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
