/*
 * Holds the last SSID that was read and when it was read; call refresh only after isAvailable
 * returns true, because it uses the WifiManager directly.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.WifiManager;

// The connected network's name and when it was read
final class SsidCache {
	private final WifiManager wifiManager;
	private String ssid;
	private long updateTime;

	SsidCache(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	boolean isAvailable() {
		return wifiManager != null;
	}

	void refresh() {
		ssid = wifiManager.getConnectionInfo().getSSID();
		updateTime = System.currentTimeMillis();
	}

	String getSsid() {
		return ssid;
	}

	long getUpdateTime() {
		return updateTime;
	}

	void release() {
		// Clears only the name; getUpdateTime still returns the time of the last refresh.
		ssid = null;
	}
}
