package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONArray;

// Wi-Fi that PushTask switched on has scanned: keep the networks and go on with the scan
final class WifiReceiver extends BroadcastReceiver {
	private final PushTask task;

	WifiReceiver(PushTask task) {
		this.task = task;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONArray list = task.wifiHelper.getWifiList();
		if (list.length() > 0) {
			task.wifiData = list;
			task.scan();
		}
	}
}
