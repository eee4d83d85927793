/*
 * Static helpers for finished downloads: a permission check, opening a rich task's result,
 * starting the package installer, and building the intent that opens what a task produced.
 */
package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import cn.jpush.android.data.ApkDownloadTask;
import cn.jpush.android.data.DownloadTask;

import java.io.File;

public class TaskUtil {

	public static boolean hasPermission(Context context, String permission) {
		// Passes if either this app or the calling process holds the permission.
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	// A rich task's page is opened once downloaded
	public static void handleRichTask(Context context, DownloadTask task) {
		// Always adds NEW_TASK, because the context may not be an activity.
		context.startActivity(getOpenIntent(context, task, true));
	}

	public static void installApk(Context context, String path) {
		// NEW_TASK lets this start from a receiver's context, as PushReceiver does.
		context.startActivity(new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	// Starts the installed app of an APK task, else views the downloaded file
	public static Intent getOpenIntent(Context context, DownloadTask task, boolean newTask) {
		Intent intent;
		if (task.isApkTask()) {
			intent = context.getPackageManager().getLaunchIntentForPackage(((ApkDownloadTask) task).checkPackage);
		} else {
			String path = task.getSavedPath();
			// The MIME type comes from the path's extension, e.g. a.pdf gives application/pdf; an
			// unknown extension gives a null type.
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)), type);
		}
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
