package cn.jpush.android.service;

public class PushService {
	// Set while a location scan runs (PushTask.start to stop)
	public static boolean scanRunning;
}
