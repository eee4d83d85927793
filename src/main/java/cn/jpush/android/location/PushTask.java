/*
 * Base for a location scan that gathers cell data from CellInfoCollector, a wifi list from
 * WifiHelper and an SSID from SsidCache, each only when its permission check passes. start() takes
 * the process-wide PushService.scanRunning flag, collects whatever is available at once, then
 * calls the subclass's scan() unless it is waiting on the wifi receiver or runs passively.
 * requestLocation() moves scanState from 1 to 2 and drives later steps through messages to
 * handler. stop() releases the flag, the cache and the receiver, and turns wifi off again when it
 * was off at start.
 */
package cn.jpush.android.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.JLog;
import cn.jpush.android.util.TaskUtil;

import java.util.Date;

import org.json.JSONArray;

public abstract class PushTask {
	private static final String[] STRINGS;

	static {
		String[] masked = { "", "", "", "", "", "", "" };
		STRINGS = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			STRINGS[index] = unmask(masked[index]);
		}
	}

	public static int waitTimeout = 15000;
	public static boolean wifiAllowed = true;
	public String tag;
	protected boolean ready;
	private final Date startDate = new Date();
	Context context;
	ScanHandler handler;
	int pendingCount;
	private String cachedInfo;
	private boolean cellOnly = false;
	CellInfoCollector cellCollector;
	private JSONArray cellData;
	JSONArray wifiData;
	private SsidCache ssidCache;
	private int retryCounter;
	private boolean receiverRegistered = false;
	boolean passive = false;

	boolean waitingScan;
	long scanStartTime;
	int[] signalLevels;
	private boolean wifiWasEnabled;
	WifiHelper wifiHelper;
	static boolean debugMode = false;

	/**
	 * 0 after stop, 1 required by requestLocation, 2 once the location update is requested, and 3
	 * set by markScanDone.
	 */
	int scanState;
	boolean wifiEnabledByUs;
	final BroadcastReceiver wifiReceiver = new WifiReceiver(this);

	private PushTask(Context context) {
		// Keeps the application context so the task does not hold on to a shorter-lived caller
		// context.
		this.context = context.getApplicationContext();
		cellCollector = new CellInfoCollector(context);
		wifiHelper = new WifiHelper(context);
		ssidCache = new SsidCache(context);
	}

	private PushTask(Context context, String tag_str) {
		this(context);
		if ((tag_str == null) || ("".equals(tag_str))) {
			// A null or empty tag falls back to the default STRINGS[6].
			tag = STRINGS[6];
		} else {
			tag = tag_str;
		}
	}

	private PushTask(Context context, String tag_str, boolean isPassiveScan) {
		this(context, tag_str);
		passive = isPassiveScan;
	}

	public PushTask(Context context, String tag_str, boolean isPassiveScan, boolean isCellOnly) {
		this(context, tag_str, isPassiveScan);
		cellOnly = isCellOnly;
	}

	// Stored strings are XOR-masked with a repeating five-value key.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 98;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 125;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		return new String(chars).intern();
	}

	// Always sets the state to 3; the argument is ignored.
	static int markScanDone(PushTask task, int state) {
		task.scanState = 3;
		return 3;
	}

	static void showDebugToast(PushTask task, Object message) {
		if (debugMode) {
			message.toString();
			JLog.info();
			String text = String.valueOf(message);
			Toast.makeText(task.context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static boolean hasAllPermissions(Context context) {
		// True only when all four permissions pass; stop uses it before unregistering the
		// receiver.
		return (TaskUtil.hasPermission(context, STRINGS[1])) && (TaskUtil.hasPermission(context, STRINGS[3]))
				&& (TaskUtil.hasPermission(context, STRINGS[0])) && (TaskUtil.hasPermission(context, STRINGS[2]));
	}

	// Always clears the flag; the argument is ignored.
	static boolean clearWaitingScan(PushTask task, boolean value) {
		task.waitingScan = false;
		return false;
	}

	public final String getCachedSsid() {
		String cacheSsid = this.ssidCache.getSsid();
		return cacheSsid == null ? "" : cacheSsid;
	}

	public final void setCellData(JSONArray celldata) {
		cellData = celldata;
	}

	/**
	 * Prefers a fresh CDMA reading when the collector has one; otherwise returns whatever start()
	 * or setCellData stored, which may be null.
	 */
	public final JSONArray getCellData() {
		if (!TaskUtil.hasPermission(context, STRINGS[1])) {
			return null;
		}
		if (cellCollector.hasLocation()) {
			return cellCollector.getCellJson();
		}
		return cellData;
	}

	public final void setWifiData(JSONArray wifiData) {
		this.wifiData = wifiData;
	}

	public final JSONArray getWifiData() {
		if (wifiData != null) {
			return wifiData;
		}
		return null;
	}

	public abstract void scan();

	/**
	 * Does nothing unless scanState is 1, so repeated calls cannot request twice. handler must
	 * already be set because it is used without a null check.
	 */
	public final void requestLocation() {
		if (scanState == 1) {
			CellLocation.requestLocationUpdate();
			scanState = 2;
			handler.sendEmptyMessage(1);
			if (wifiHelper.getWifiManager().isWifiEnabled()) {
				wifiHelper.getWifiManager().startScan();
				wifiEnabledByUs = false;
			} else if (!cellOnly) {// 不是仅仅需要Cell信息
				handler.sendEmptyMessageDelayed(5, 0L);
			} else {// 需要启动WIFI
				scanStartTime = System.currentTimeMillis();
				if ((wifiAllowed)
						&& (wifiHelper.getWifiManager().setWifiEnabled(true))) {
					wifiEnabledByUs = true;
				} else {
					// When wifi may not be switched on or enabling fails, message 5 follows after
					// 8000 ms instead of waiting for a scan result.
					handler.sendEmptyMessageDelayed(5, 8000L);
				}
			}
		}
	}

	public final void start() {
		// The static flag lets only one task run at a time; a second start() is ignored until
		// stop() clears it.
		if (!PushService.scanRunning) {
			PushService.scanRunning = true;
			// Both flags are reset on every start, so with wifi off the first branch below applies
			// and wifiData becomes null.
			cellOnly = false;
			passive = false;
			if (TaskUtil.hasPermission(context, STRINGS[1])) {
				cellData = cellCollector.getCellData();
			} else {
				JLog.warn();
				cellData = null;
			}
			if (!TaskUtil.hasPermission(context, STRINGS[3])) {
				JLog.warn();
				wifiData = null;
			} else {
				// Recorded only when the STRINGS[3] permission passes; otherwise it stays false,
				// and stop() then switches wifi off.
				wifiWasEnabled = this.wifiHelper.isWifiEnabled();
				if (!wifiHelper.isWifiEnabled()) {
					if (!cellOnly) {
						wifiData = null;
					} else if (!TaskUtil.hasPermission(context, STRINGS[0])) {
						JLog.warn();
						wifiData = null;
					} else if (!passive) {
						context.registerReceiver(wifiReceiver, new IntentFilter(STRINGS[4]));
						context.registerReceiver(wifiReceiver, new IntentFilter(STRINGS[5]));
						wifiHelper.getWifiManager().setWifiEnabled(true);
						receiverRegistered = true;
					}
				} else {
					wifiData = wifiHelper.getWifiList();
				}
			}
			if (!TaskUtil.hasPermission(context, STRINGS[2])) {
				JLog.warn();
				cachedInfo = "";
			} else {
				if (this.ssidCache.isAvailable()) {
					this.ssidCache.refresh();
					// A cached SSID is used only if it is non-empty and was updated less than
					// 30000 ms (30 s) ago; otherwise cachedInfo keeps its previous value.
					if ((!"".equals(this.ssidCache.getSsid())) && (this.ssidCache.getSsid() != null)
							&& (System.currentTimeMillis() - this.ssidCache.getUpdateTime() < 30000L)) {
						retryCounter = 0;
						cachedInfo = this.ssidCache.getSsid();
					}
				} else {
					cachedInfo = "";
				}
			}
			// With the receiver registered, scanning waits for the wifi broadcast instead; passive
			// tasks never scan here.
			if ((receiverRegistered) || (passive))
				return;
			scan();
		}
	}

	public final void stop() {
		PushService.scanRunning = false;
		if ((TaskUtil.hasPermission(context, STRINGS[2]))
				&& (ssidCache.isAvailable())) {
			ssidCache.release();
		}
		if ((!wifiWasEnabled) && (TaskUtil.hasPermission(context, STRINGS[0])))

		{
			wifiHelper.getWifiManager().setWifiEnabled(false);
		}
		// Only a task that entered the scan states unregisters its receiver and drops handler, and
		// doing so requires every permission.
		if ((scanState > 0) && (hasAllPermissions(context))) {
			context.unregisterReceiver(wifiReceiver);
			handler = null;
			scanState = 0;

			if (!wifiWasEnabled) {
				ready = false;
				wifiHelper.getWifiManager().setWifiEnabled(false);
			}
		}
	}
}
