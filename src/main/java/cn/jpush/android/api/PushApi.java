/*
 * Static helpers for download notifications: resource id lookup through the context in PushConfig,
 * a notification id per task and kind, and the notification builder.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.PushConfig;
import cn.jpush.android.data.DownloadTask;

import java.util.HashMap;
import java.util.Objects;

public class PushApi {

	// The ids of the named resources of one type that the app has
	public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
		// PushConfig.context must be set first; a name the app lacks is left out of the map rather
		// than mapped to 0.
		Context context = PushConfig.context;
		HashMap<String, Integer> ids = new HashMap<String, Integer>();
		for (String name : names) {
			int id = context.getResources().getIdentifier(name, type, context.getPackageName());
			if (id != 0) {
				ids.put(name, id);
			}
		}
		return ids;
	}

	public static int getNotificationId(DownloadTask task, int kind) {
		// The same messageId and kind always give the same id, so a newer notification for that
		// pair replaces the older one; different pairs can still hash alike.
		return Objects.hash(task.messageId, kind);
	}

	// With an action, the intent is a broadcast behind the notification's button
	public static Notification buildNotification(Context context, int notifyId, Intent intent, DownloadTask task,
			boolean ongoing, boolean asAction) {
		// UPDATE_CURRENT makes a reused notifyId carry the new intent's extras instead of the
		// earlier ones.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(task.title)
				.setOngoing(ongoing).setAutoCancel(!ongoing);
		if (asAction) {
			builder.addAction(0, task.buttonText, PendingIntent.getBroadcast(context, notifyId, intent, flags));
		} else {
			builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, flags));
		}
		return builder.build();
	}
}
