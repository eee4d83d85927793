package cn.jpush.android.data;

public class ApkDownloadTask extends DownloadTask {
	public boolean hasAppName;
	public String appName;
	public String packageName;
	// The download is not needed once this package is installed at this version or later
	public String checkPackage;
	public int checkVersion;
	public boolean notifyOnDownloaded;
	public boolean autoInstall;

	@Override
	public boolean isApkTask() {
		return true;
	}
}
