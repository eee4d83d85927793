/*
 * Serializable record of one pushed download, passed as an intent extra between the service, the
 * receiver and TaskUtil.
 */
package cn.jpush.android.data;

import java.io.Serializable;

public class DownloadTask implements Serializable {
	public String messageId;
	public String title;
	public String url;
	public boolean resumable;
	public boolean ignored;
	public boolean needReport;
	public boolean rich;
	public boolean file;
	public boolean installed;
	public int downloadState;
	public String buttonText;
	// Set once the file is downloaded
	public String savedPath;

	public boolean isRichTask() {
		return rich;
	}

	public boolean isFileTask() {
		return file;
	}

	/**
	 * ApkDownloadTask overrides this to true, and TaskUtil casts the task on that basis.
	 */
	public boolean isApkTask() {
		return false;
	}

	public boolean isInstalled() {
		return installed;
	}

	public String getSavedPath() {
		return savedPath;
	}
}
