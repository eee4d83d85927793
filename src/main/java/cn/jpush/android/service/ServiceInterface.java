package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.data.DownloadTask;

final class ServiceInterface {

	static void restartDownload(Context context, DownloadTask task) {
		context.startService(new Intent(context, DownloadService.class).putExtra(DownloadService.strings[5], task));
	}

	// These parts hold no connection to a push server to report to
	static void reportMessage(String messageId, int code, Context context) {
	}
}
