/*
 * Runs a whole download inside its constructor, so building one blocks the calling thread until
 * the file is written or fails. The file is named after the URL's last path segment in the
 * external files folder. The callback gets progress after each buffer and then onFinished with the
 * result.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.data.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the task's file into the app's external files folder; results: 0 done,
// 1 the connection failed or broke off, 2 the server refused the file
final class DownloadWorker {

	/**
	 * Only a broken connection counts as retryable; a refusal, result 2, does not.
	 */
	static boolean isRetryable(int result) {
		return result == 1;
	}

	DownloadWorker(Context context, DownloadTask task, Bundle cache, DownloadCallback callback, int timeout) {
		int result = 0;
		File file = new File(context.getExternalFilesDir(null), Uri.parse(task.url).getLastPathSegment());
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			// Any final status other than 200 counts as refused.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				result = 2;
			} else {
				// getContentLength gives -1 when the server sends no length, so onProgress can see
				// a total of -1.
				long total = connection.getContentLength();
				long downloaded = 0;
				// Both streams are closed before savedPath is set, so a read that fails partway
				// never records a savedPath.
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
					byte[] buffer = new byte[8192];
					for (int count; (count = in.read(buffer)) != -1;) {
						out.write(buffer, 0, count);
						downloaded += count;
						callback.onProgress(downloaded, total);
					}
				}
				task.savedPath = file.getPath();
			}
			connection.disconnect();
		} catch (IOException e) {
			result = 1;
		}
		// Called for success and for both failures alike.
		callback.onFinished(task, result);
	}
}
