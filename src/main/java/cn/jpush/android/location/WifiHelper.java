/*
 * Wraps the app's WifiManager: whether Wi-Fi is on, and the last scan's results, each as a JSON
 * object with bssid, ssid and level.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class WifiHelper {
	private final WifiManager wifiManager;

	WifiHelper(Context context) {
		// Uses the application context so the manager does not hold on to an activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	WifiManager getWifiManager() {
		return wifiManager;
	}

	boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	// The last scan's networks
	JSONArray getWifiList() {
		JSONArray list = new JSONArray();
		// No scan results give an empty array, and WifiReceiver treats that as no data yet.
		for (ScanResult result : wifiManager.getScanResults()) {
			HashMap<String, Object> wifi = new HashMap<String, Object>();
			wifi.put("bssid", result.BSSID);
			wifi.put("ssid", result.SSID);
			wifi.put("level", result.level);
			list.put(new JSONObject(wifi));
		}
		return list;
	}
}
