package cn.jpush.android;

import android.content.Context;

// Set by the app: the icon shown in the download progress, and the context resources are looked up in
public class PushConfig {
	public static int iconResId;
	public static Context context;
}
