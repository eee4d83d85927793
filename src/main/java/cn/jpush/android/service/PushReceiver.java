/*
 * Installs the APK of a finished download when the notification's action broadcast arrives. The
 * task comes as a serialized extra under DownloadService.strings[5], the same key ServiceInterface
 * uses, and its savedPath goes to TaskUtil.installApk.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.util.TaskUtil;

// The button of a downloaded APK's notification: installs it
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DownloadTask task = (DownloadTask) intent.getSerializableExtra(DownloadService.strings[5]);
		TaskUtil.installApk(context, task.getSavedPath());
	}
}
