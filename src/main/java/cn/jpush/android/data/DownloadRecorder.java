package cn.jpush.android.data;

import android.content.Context;

public class DownloadRecorder {

	// Keeps the app name of each downloaded package
	public static void record(Context context, DownloadTask task, String packageName, String appName) {
		context.getSharedPreferences(DownloadRecorder.class.getName(), Context.MODE_PRIVATE).edit()
				.putString(packageName, appName).apply();
	}
}
