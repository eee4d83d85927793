/*
 * Links a DownloadWorker to its DownloadService: progress updates the service's notification
 * unless the task is silent, and the final result chooses between a result notification and
 * completion.
 */
package cn.jpush.android.service;

import cn.jpush.android.data.DownloadTask;

final class DownloadCallback {
	private final DownloadService service;
	// No progress notification for this task
	private final boolean silent;
	private final int notifyId;

	DownloadCallback(DownloadService service, boolean silent, int notifyId) {
		this.service = service;
		this.silent = silent;
		this.notifyId = notifyId;
	}

	void onProgress(long downloaded, long total) {
		if (!silent) {
			// Updates the notification for service.currentTask, not for a task passed in.
			service.updateProgress(service.currentTask, notifyId, downloaded, total);
		}
	}

	// A failed task stays pending, to be restarted
	void onFinished(DownloadTask task, int result) {
		// Any nonzero result, 1 or 2 from DownloadWorker, shows the result notification and leaves
		// the task in pendingTasks.
		if (result != 0) {
			DownloadService.showResultNotification(service, notifyId, task, result);
			return;
		}
		// Removed before onDownloadCompleted runs, so completion handling already sees the task as
		// no longer pending.
		DownloadService.pendingTasks.remove(task);
		if (!silent) {
			service.notificationManager.cancel(notifyId);
		}
		DownloadService.onDownloadCompleted(service, task);
	}
}
