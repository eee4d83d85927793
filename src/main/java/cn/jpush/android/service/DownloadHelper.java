package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;

// Gets message 0 when there is no external storage to download to
final class DownloadHelper extends Handler {

	DownloadHelper(DownloadService service, Context context) {
		super(context.getMainLooper());
	}
}
