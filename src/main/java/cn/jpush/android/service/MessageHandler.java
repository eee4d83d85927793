/*
 * A Handler bound to the main looper, so messages sent to it run on the UI thread.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

final class MessageHandler extends Handler {

	MessageHandler(DownloadService service) {
		super(Looper.getMainLooper());
	}
}
