/*
 * Runs download tasks one intent at a time on the IntentService worker thread and keeps the user
 * informed through progress and result notifications. onHandleIntent reads a serialized
 * DownloadTask, checks external storage, and may report the message. It adds the task to the
 * static pendingTasks queue, draws an initial progress bar for apk tasks whose target app is not
 * installed, and hands the task to a DownloadWorker with a DownloadCallback. onCreate must run
 * first, because it creates the helper and notificationManager and looks up the optional custom
 * progress layout. The static helpers take the service instance, so they act on that instance's
 * notificationManager.
 */
package cn.jpush.android.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.PushConfig;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.data.ApkDownloadTask;
import cn.jpush.android.data.DownloadPolicy;
import cn.jpush.android.data.DownloadRecorder;
import cn.jpush.android.data.DownloadTask;
import cn.jpush.android.util.JLog;
import cn.jpush.android.util.TaskUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DownloadService extends IntentService {
	Handler messageHandler;
	/**
	 * Shared by every service instance in the process and created in the static initializer.
	 * onHandleIntent adds a task only if an equal one is not already queued, and dispatchPending
	 * drains it.
	 */
	public static ConcurrentLinkedQueue<DownloadTask> pendingTasks;
	/**
	 * Created once in onCreate if still null, then passed to every DownloadWorker, so its contents
	 * outlive a single intent or service instance.
	 */
	private static Bundle cachedBundle;
	NotificationManager notificationManager;
	private DownloadHelper helper;
	private Notification notification;
	private RemoteViews remoteViews;
	DownloadTask currentTask;

	/**
	 * Resource ids default to 0; a layoutId of 0 or null makes updateProgress use the standard
	 * notification layout instead of RemoteViews.
	 */
	private Integer titleViewId;
	private Integer progressBarId;
	private Integer iconViewId;
	private Integer progressTextId;
	private Integer layoutId;

	/**
	 * Empties the queue, restarts resumable tasks through ServiceInterface.restartDownload, and
	 * puts the others back in their original order. An empty queue does nothing.
	 */
	public static void dispatchPending(Context context) {
		int size = pendingTasks.size();
		new StringBuilder(DownloadService.strings[12]).append(size).toString();
		JLog.debug();
		ArrayList<DownloadTask> remaining = new ArrayList<DownloadTask>();
		DownloadTask task;

		// Non-resumable tasks are held in a separate list, because offering them back during
		// polling would keep poll from ever returning null.
		while ((task = pendingTasks.poll()) != null) {
			if (task.resumable) {
				new StringBuilder(DownloadService.strings[13]).append(task.messageId).toString();
				JLog.debug();
				ServiceInterface.restartDownload(context, task);
			}else {
				JLog.verbose();
				remaining.add(task);
			}
		}

		Iterator<DownloadTask> iterator = remaining.iterator();

		while (iterator.hasNext()) {
			DownloadTask remainingTask = iterator
					.next();
			pendingTasks.offer(remainingTask);
		}
	}

	public DownloadService() {
		// strings is filled by the static initializer before any constructor runs, so strings[0]
		// is ready here.
		super(DownloadService.strings[0]);

		this.titleViewId = Integer.valueOf(0);
		this.progressBarId = Integer.valueOf(0);
		this.iconViewId = Integer.valueOf(0);
		this.progressTextId = Integer.valueOf(0);
		this.layoutId = Integer.valueOf(0);

		this.messageHandler = new MessageHandler(this);
	}

	/**
	 * Builds the ongoing download notification once per service instance and reuses it, refreshing
	 * only the title and percentage on each call. onHandleIntent calls it with 0 and 0 to show an
	 * empty bar at the start.
	 */
	final void updateProgress(DownloadTask task, int notifyId,
			long downloaded, long total) {
		if (this.notification == null) {
			this.notification = new Notification();
			this.notification.icon = android.R.drawable.stat_sys_download;
			this.notification.when = System.currentTimeMillis();
			this.notification.flags = Notification.FLAG_ONGOING_EVENT;
			this.notification.defaults = Notification.DEFAULT_LIGHTS;

			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), notifyId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			this.notification.contentIntent = pendingIntent;
		}

		String title = task.title;
		String progressText = DownloadService.strings[1];

		// Float division truncated to int; for example, 512 of 2048 bytes gives 25, and 1 of 3
		// gives 33. A total of 0 or less gives 0, and the base text is left without a number.
		int percent = total > 0L ? (int) (100.0F * ((float) downloaded / (float) total)) : 0;
		if (total  > 0L)
			progressText = progressText + percent + "";

		// Uses the custom layout only when onCreate found a positive layout id. The RemoteViews
		// and its icon are set up once, then the title, percent text and bar (max 100) are updated
		// on every call.
		if ((this.layoutId != null) && (this.layoutId.intValue() > 0)){
			if(this.remoteViews == null){
				this.remoteViews = new RemoteViews(getPackageName() ,layoutId.intValue());
				this.remoteViews.setImageViewResource(iconViewId.intValue(), PushConfig.iconResId);
			}
			this.remoteViews.setTextViewText(titleViewId.intValue(), title);
			this.remoteViews.setTextViewText(progressTextId.intValue(), percent + "");
			this.remoteViews.setProgressBar(this.progressBarId.intValue(), 100, percent, false);
			this.notification.contentView = this.remoteViews;
		}else{
			Intent intent = new Intent();
			PendingIntent pendingIntent = PendingIntent.getActivity(
					getApplicationContext(), notifyId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// Standard layout fallback, with an empty intent as the content action.
			this.notification.setLatestEventInfo(this, title, progressText, pendingIntent);
		}
		// Reusing notifyId replaces the earlier progress notification instead of stacking a new
		// one.
		this.notificationManager.notify(notifyId, this.notification);

	}

	/**
	 * Does nothing for result code 0 or for rich tasks. Code 2 and 3 give an insistent
	 * notification with strings[6] or strings[8], code 1 gives an ongoing one with strings[7], and
	 * any other code returns without notifying.
	 */
	static void showResultNotification(DownloadService service, int notifyId, DownloadTask task, int resultCode) {
		if (resultCode != 0 && !task.isRichTask()) {
			int flags = Notification.FLAG_INSISTENT;
			String message;
			if (2 == resultCode) {
				message = DownloadService.strings[6];
			} else if (3 == resultCode) {
				message = DownloadService.strings[8];
			} else {
				if (1 != resultCode) {
					return;
				}
				message = DownloadService.strings[7];
				flags = Notification.FLAG_ONGOING_EVENT;
			}
			String title = task.title;
			Intent intent = new Intent();
			// A retryable failure restarts the download when the notification is tapped
			if (DownloadWorker.isRetryable(resultCode)) {
				// Targets this service with the task under the same extra key that onHandleIntent
				// reads, so tapping the notification runs the download again. downloadState is set
				// to -1 before the task is serialized into the intent. For non-retryable codes the
				// intent stays empty.
				intent.setClass(service.getApplicationContext(), DownloadService.class);
				task.downloadState = -1;
				intent.putExtra(DownloadService.strings[5], task);
			}
			Notification resultNotification = new Notification();
			resultNotification.icon = android.R.drawable.stat_sys_download_done;
			resultNotification.when = System.currentTimeMillis();
			resultNotification.flags = flags;
			PendingIntent pendingIntent = PendingIntent.getService(service, notifyId, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			resultNotification.setLatestEventInfo(service.getApplicationContext(), title, message, pendingIntent);
			service.notificationManager.notify(notifyId, resultNotification);
		}
	}

	/**
	 * Handles a finished download. Rich tasks go to TaskUtil, apk and file tasks with a non-empty
	 * saved path get a notification, and any other case is only logged.
	 */
	static void onDownloadCompleted(DownloadService service, DownloadTask task) {
		if (task.isRichTask()) {
			TaskUtil.handleRichTask(service.getApplicationContext(), task);
		} else {
			String path = task.getSavedPath();
			if (task.isApkTask() && !TextUtils.isEmpty(path)) {
				ApkDownloadTask apkTask = (ApkDownloadTask) task;
				String appName = apkTask.hasAppName ? apkTask.appName : DownloadService.strings[3];
				PackageInfo info = null;
				try {
					// A parse failure is logged and leaves info null, which makes packageName
					// empty and lets the task's own package name take over in the record.
					info = service.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_CONFIGURATIONS);
				} catch (Exception e) {
					JLog.exception();
				}
				String packageName;
				if (info != null) {
					packageName = info.packageName;
				} else {
					packageName = "";
				}
				// Fall back to the task's package name when the archive can't be parsed
				DownloadRecorder.record(service, task,
						TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkTask.packageName) ? apkTask.packageName : packageName,
						appName);
				// If the checked package is already installed, the notification is shown with
				// appInstalled true, so it opens the app instead of offering install. Otherwise
				// notifyOnDownloaded and autoInstall act independently, and both may run for the
				// same task.
				if (DownloadPolicy.isAppInstalled(apkTask.checkPackage, apkTask.checkVersion, service.getApplicationContext())) {
					service.showNotification(task, true);
				} else {
					if (apkTask.notifyOnDownloaded) {
						service.showNotification(task, false);
					}
					if (apkTask.autoInstall) {
						TaskUtil.installApk(service.getApplicationContext(), path);
					}
					if (!apkTask.notifyOnDownloaded && !apkTask.autoInstall) {
						JLog.debug();
					}
				}
			} else if (task.isFileTask() && !TextUtils.isEmpty(path)) {
				service.showNotification(task, false);
			} else {
				new StringBuilder(DownloadService.strings[2]).append(path).toString();
				JLog.debug();
			}
		}
	}

	public static boolean hasPending() {
		// Reads the shared queue, so it reports tasks queued by any instance.
		return pendingTasks.size() > 0;
	}

	@Override
	public void onCreate() {
		JLog.debug();
		super.onCreate();
		this.helper = new DownloadHelper(this, getApplicationContext());
		// strings[20] is used as the system service name, and the result is cast to
		// NotificationManager.
		this.notificationManager = ((NotificationManager) getSystemService(DownloadService.strings[20]));
		if (cachedBundle == null)
			cachedBundle = new Bundle();
		try{
			// Look up the custom progress layout and its view ids
			if (this.layoutId.intValue() == 0) {
				HashMap<String, Integer> layoutMap = PushApi.getResourceIds(DownloadService.strings[15],
						new String[] { DownloadService.strings[14] });
				// If the returned map lacks the key, get yields null, which updateProgress checks
				// before using layoutId.
				if (layoutMap.size() > 0) {
					this.layoutId = layoutMap.get(DownloadService.strings[14]);
				}
				HashMap<String, Integer> viewIdMap = PushApi.getResourceIds(DownloadService.strings[21], new String[] { DownloadService.strings[17],
						DownloadService.strings[19], DownloadService.strings[18],
						DownloadService.strings[16] });
				if (viewIdMap.size() > 0) {
					this.titleViewId = viewIdMap.get(DownloadService.strings[17]);
					this.progressBarId = viewIdMap.get(DownloadService.strings[19]);
					this.iconViewId = viewIdMap.get(DownloadService.strings[18]);
					this.progressTextId = viewIdMap.get(DownloadService.strings[16]);
				}
			}
		}catch(Exception e){
			// Any lookup failure leaves the ids at their earlier values; with layoutId still 0,
			// progress uses the standard layout.
			JLog.exception();
		}
	}

	@Override
	public void onDestroy() {
		JLog.debug();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		JLog.debug();

		// The task travels as a Serializable extra under strings[5], the same key
		// showResultNotification and showNotification write.
		this.currentTask =(DownloadTask) intent.getSerializableExtra(DownloadService.strings[5]);
		if (this.currentTask == null) {
			JLog.warn();
			return;
		}

		// When the storage state differs from strings[4], the helper gets message 0 and the task
		// is never queued or downloaded.
		if (!Environment.getExternalStorageState().equals(DownloadService.strings[4])) {
			JLog.warn();
			this.helper.sendEmptyMessage(0);
			return;
		}

		// Ignored tasks return before reporting or queueing.
		if (this.currentTask.ignored) {
			JLog.debug();
			return;
		}

		if (this.currentTask.needReport) {
			ServiceInterface.reportMessage( this.currentTask.messageId, 1012, this);
		}

		// contains compares with equals, so a restarted task that is still queued is not added
		// twice.
		if (!pendingTasks.contains(this.currentTask))
			pendingTasks.offer(this.currentTask);

		// Second argument 1 here, while showNotification passes 0 for the completion notification.
		int notifyId = PushApi.getNotificationId(this.currentTask, 0x1);
		DownloadTask task = this.currentTask;
		boolean silent = false;

		// The silent flag goes to DownloadCallback. It is true for rich tasks, for apk tasks whose
		// checked app is already installed, and for file tasks. For example, an apk task whose app
		// is missing gets silent false and an immediate progress notification.
		if (task.isRichTask()) {
			silent = true;
		}else{
			boolean installed =false;
			if (task.isApkTask()){
				ApkDownloadTask apkTask = (ApkDownloadTask)task;
				installed =DownloadPolicy.isAppInstalled(apkTask.checkPackage, apkTask.checkVersion, this);
				if (!installed)
				{
					updateProgress(task, notifyId, 0, 0);
				}
			}else{
				installed = false;
			}
			silent = (installed ) || (task.isFileTask());
		}
		// Lowers the priority of the worker thread that runs this download.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

		// The worker is not stored; results come back only through the DownloadCallback.
		new DownloadWorker(this, this.currentTask, cachedBundle, new DownloadCallback(this ,silent, notifyId), 3000);
	}

	/**
	 * Holds the 22 strings used as intent keys, resource names and notification text throughout
	 * the class.
	 */
	static final String[] strings;
	// XOR-decodes the string table
	static {
		// Each pass of the outer loop fills one slot. Starting with step -1, the default branch
		// writes slot 0 and sets step 0 and index 1. Each case k then writes slot k+1, and case 20
		// writes slot 21 and leaves the loop, so all slots 0 to 21 are filled in order.
		String[] decoded = new String[22];
		String encoded = "";
		int step = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			String[] target = null;
			int savedStep = 0;
			int savedIndex = 0;
			int pos = 0;
			int limit = 0;
			int cursor = 0;
			int curIndex = 0;
			int curStep = 0;
			String[] array = null;
			int state;
			// State 0 transforms the character at pos, and state 1 checks whether the cursor has
			// reached the length. When it has not, the variables are copied back and control
			// returns to state 0.
			if (length <= 1) {
				target = decoded;
				savedStep = step;
				savedIndex = index;
				pos = 0;
				state = 0;
			} else {
				limit = length;
				cursor = 0;
				curIndex = index;
				curStep = step;
				array = decoded;
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int at = pos;
					while (true) {
						char ch = chars[at];
						int key;
						// The key cycles through five constants chosen by pos mod 5, so positions
						// 0, 5, 10 and so on share a key.
						switch (pos % 5) {
						case 0:
							key = 56;
							break;
						case 1:
							key = 61;
							break;
						case 2:
							key = 15;
							break;
						case 3:
							key = 113;
							break;
						default:
							key = 114;
							break;
						}
						chars[at] = (char) (key ^ ch);
						pos++;
						if (length != 0) {
							break;
						}
						at = length;
					}
					curStep = savedStep;
					limit = length;
					curIndex = savedIndex;
					cursor = pos;
					array = target;
					state = 1;
					continue;
				}
				if (limit <= cursor) {
					// Once every character is processed, the result is interned and stored at the
					// current index.
					String value = new String(chars).intern();
					switch (curStep) {
					case 0:
						array[curIndex] = value;
						encoded = "";
						index = 2;
						step = 1;
						continue outer;
					case 1:
						array[curIndex] = value;
						encoded = "";
						index = 3;
						step = 2;
						continue outer;
					case 2:
						array[curIndex] = value;
						index = 4;
						encoded = "";
						step = 3;
						continue outer;
					case 3:
						array[curIndex] = value;
						index = 5;
						step = 4;
						encoded = "";
						continue outer;
					case 4:
						array[curIndex] = value;
						index = 6;
						step = 5;
						encoded = "";
						continue outer;
					case 5:
						array[curIndex] = value;
						index = 7;
						step = 6;
						encoded = "";
						continue outer;
					case 6:
						array[curIndex] = value;
						index = 8;
						step = 7;
						encoded = "";
						continue outer;
					case 7:
						array[curIndex] = value;
						index = 9;
						step = 8;
						encoded = "";
						continue outer;
					case 8:
						array[curIndex] = value;
						index = 10;
						step = 9;
						encoded = "";
						continue outer;
					case 9:
						array[curIndex] = value;
						index = 11;
						step = 10;
						encoded = "";
						continue outer;
					case 10:
						array[curIndex] = value;
						index = 12;
						step = 11;
						encoded = "";
						continue outer;
					case 11:
						array[curIndex] = value;
						index = 13;
						step = 12;
						encoded = "";
						continue outer;
					case 12:
						array[curIndex] = value;
						index = 14;
						step = 13;
						encoded = "";
						continue outer;
					case 13:
						array[curIndex] = value;
						encoded = "";
						step = 14;
						index = 15;
						continue outer;
					case 14:
						array[curIndex] = value;
						index = 16;
						encoded = "";
						step = 15;
						continue outer;
					case 15:
						array[curIndex] = value;
						index = 17;
						step = 16;
						encoded = "";
						continue outer;
					case 16:
						array[curIndex] = value;
						index = 18;
						step = 17;
						encoded = "";
						continue outer;
					case 17:
						array[curIndex] = value;
						index = 19;
						step = 18;
						encoded = "";
						continue outer;
					case 18:
						array[curIndex] = value;
						index = 20;
						step = 19;
						encoded = "";
						continue outer;
					case 19:
						array[curIndex] = value;
						index = 21;
						step = 20;
						encoded = "";
						continue outer;
					case 20:
						array[curIndex] = value;
						break outer;
					default:
						array[curIndex] = value;
						encoded = "";
						index = 1;
						step = 0;
						continue outer;
					}
				}
				savedStep = curStep;
				savedIndex = curIndex;
				length = limit;
				pos = cursor;
				target = array;
				state = 0;
			}
		}
		strings = decoded;
		// The queue is created in the same initializer, so it exists before dispatchPending or
		// hasPending can run.
		pendingTasks = new ConcurrentLinkedQueue<DownloadTask>();
	}

	/**
	 * For an apk task whose app is not installed, builds an intent to PushReceiver carrying the
	 * task, with action strings[10] and a button text chosen by task.isInstalled(). Every other
	 * case uses TaskUtil's open intent and no button. If PushApi returns no notification, only an
	 * error is logged.
	 */
	void showNotification(DownloadTask task, boolean appInstalled)
	{
	  // The ongoing flag passed to buildNotification comes from task.isInstalled(), not from the
	  // appInstalled parameter.
	  boolean ongoing = task.isInstalled();
	  boolean softKeyActionPresent = false;
	  Intent openIntent = null;

	  if ((task.isApkTask()) &&(!appInstalled))
	  {
	    openIntent = new Intent();
	    openIntent.putExtra(DownloadService.strings[5], task);
	    openIntent.setClass(getApplicationContext(), PushReceiver.class);
	    openIntent.setAction(DownloadService.strings[10]);
	    softKeyActionPresent = true;
	    if (task.isInstalled())
	      task.buttonText = DownloadService.strings[9];
	    else {
	      task.buttonText = DownloadService.strings[11];
	    }
	  } else {
	    openIntent = TaskUtil.getOpenIntent(getApplicationContext(), task, false);
	    softKeyActionPresent = false;
	  }
	  int notifyId = PushApi.getNotificationId(task ,0);
	  Notification notification = PushApi.buildNotification(
	      getApplicationContext(), notifyId, openIntent, task, ongoing, softKeyActionPresent);
	  if (notification != null) {
	    this.notificationManager.notify(notifyId, notification);
	  } else
	    JLog.error();
	}
}
