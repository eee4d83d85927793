/*
 * Reads the serving cell, neighbouring cells and CDMA base-station data from TelephonyManager and
 * turns them into JSON arrays. The constructor assigns telephony and registers a listener for
 * cell-location and signal-strength changes only when TaskUtil.hasPermission accepts STRINGS[0].
 * The getters share cached fields that refresh() fills whenever initialized is false. Only the
 * CDMA builders set initialized to true, and clearInitialized makes the next getter re-read.
 * getCellData combines getCellSignals with the cached lac, mcc and mnc, and replaces the result
 * with a single CDMA entry when one can be built.
 */
package cn.jpush.android.location;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.jpush.android.util.JLog;
import cn.jpush.android.util.TaskUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CellInfoCollector {
	/**
	 * Decoded once at class load and indexed by position, so the order of the masked literals must
	 * stay in step with every STRINGS[n] use below.
	 */
	private static final String[] STRINGS;

	static {
		String[] masked = { "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		STRINGS = new String[masked.length];
		for (int index = 0; index < masked.length; index++) {
			STRINGS[index] = unmask(masked[index]);
		}
	}

	/**
	 * Grows by one entry on each successful CDMA read in refresh, buildCdmaInfo or getCellJson,
	 * and is never cleared here.
	 */
	private ArrayList<CdmaCell> cdmaCells = new ArrayList<CdmaCell>();
	private boolean hasLocation;
	private TelephonyManager telephony;
	boolean initialized;
	private int baseStationId;
	/**
	 * Package-visible so the listener can store the latest reading; getCellSignals reports it as
	 * the serving cell's strength.
	 */
	int signalStrength;
	private boolean isGsm;
	private int systemId;
	private PhoneStateListener phoneListener;
	private int networkId;
	private int mnc;
	private int mcc;
	private int lac;
	private String cdmaInfo;
	private int cid;
	private double longitude;
	private double latitude;

	public CellInfoCollector(Context context) {
		// Without this permission phoneListener and telephony stay unassigned.
		if (TaskUtil.hasPermission(context, STRINGS[0])) {
			phoneListener = new CellStateListener(this);
			telephony = ((TelephonyManager) context.getSystemService(STRINGS[1]));
			telephony.listen(phoneListener, PhoneStateListener.LISTEN_CELL_LOCATION | PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
		}
	}

	// Stored strings are XOR-masked with a repeating five-value key.
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 85;
				break;
			case 1:
				key = 44;
				break;
			case 2:
				key = 63;
				break;
			case 3:
				key = 49;
				break;
			default:
				key = 33;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
		}
		// Interning makes every decoded constant share one canonical String instance.
		return new String(chars).intern();
	}

	// Always clears the flag; the argument is ignored.
	static boolean clearInitialized(CellInfoCollector collector, boolean value) {
		collector.initialized = false;
		return false;
	}

	/**
	 * Reads the CDMA base station and returns its CdmaCell text, or null on a non-CDMA phone, a
	 * non-CDMA location or any exception. On a CDMA phone it marks the collector initialized even
	 * when no location is returned.
	 */
	private String buildCdmaInfo() {
		CellLocation cellLocation = telephony.getCellLocation();
		try {
			String networkOperatorStr = telephony.getNetworkOperator();
			int netOpLen = networkOperatorStr.length();
			// An operator code such as "31026" splits into mcc 310 and mnc 26; codes of any other
			// length leave mcc and mnc unchanged.
			if (netOpLen == 5) {
				mcc = Integer.parseInt(networkOperatorStr.substring(0, 3));
				mnc = Integer.parseInt(networkOperatorStr.substring(3, netOpLen));
			}
			if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				initialized = true;
				if (((cellLocation instanceof CdmaCellLocation)) && (cellLocation != null)) {
					CdmaCellLocation location = (CdmaCellLocation) cellLocation;
					// CDMA coordinates come in quarter-seconds, and 14400 quarter-seconds make one
					// degree, so 576000 becomes 40.0.
					this.latitude = (location.getBaseStationLatitude() / 14400.0D);
					this.longitude = (location.getBaseStationLongitude() / 14400.0D);
					this.systemId = location.getSystemId();
					this.baseStationId = location.getBaseStationId();
					this.networkId = location.getNetworkId();

					JLog.debug();
					JLog.debug();
					JLog.debug();

					CdmaCell cdmaInfo = new CdmaCell();
					cdmaInfo.setBaseStationId(this.baseStationId);
					cdmaInfo.setNetworkId(this.networkId);
					cdmaInfo.setSystemId(this.systemId);
					// Parses the operator again without the length check, so an operator shorter
					// than three characters throws and the method returns null.
					cdmaInfo.setMcc(Integer.parseInt(networkOperatorStr.substring(0, 3)));
					cdmaInfo.setRadioType(STRINGS[9]);
					this.cdmaCells.add(cdmaInfo);

					JLog.info();
					this.cdmaInfo = cdmaInfo.toString();
					return this.cdmaInfo;
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns 0 when the last refresh found no GSM cell or only an invalid id.
	 */
	private int getCid() {
		if (!this.initialized) {
			refresh();
		}
		return cid;
	}

	/**
	 * Zeroes the GSM fields first, so a failed or non-GSM read leaves cid, lac, mcc and mnc at 0.
	 * It does not set initialized, so each getter keeps calling it until a CDMA builder runs.
	 */
	private void refresh() {
		isGsm = false;
		hasLocation = false;
		cid = 0;
		lac = 0;
		mcc = 0;
		mnc = 0;
		CellLocation cellLocation = telephony.getCellLocation();
		if (cellLocation != null) {
			if ((telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) && ((cellLocation instanceof GsmCellLocation))) {
				isGsm = true;
				GsmCellLocation location = (GsmCellLocation) cellLocation;
				int cellId = location.getCid();
				// A cid of 0 or below, or 65535, counts as no cell, and lac is then left at 0.
				if ((cellId > 0) && (cellId != 65535)) {
					cid = cellId;
					lac = location.getLac();
				}
			}
			try {
				String networkOperatorStr = telephony.getNetworkOperator();
				int netOpLen = networkOperatorStr.length();
				if (netOpLen == 5) {
					mcc = Integer.parseInt(networkOperatorStr.substring(0, 3));
					mnc = Integer.parseInt(networkOperatorStr.substring(3, netOpLen));
				}
				// Non-CDMA phones stop here, after mcc and mnc have been read.
				if (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
					return;
				}
				if ((cellLocation instanceof CdmaCellLocation)) {
					if (cellLocation != null) {
						CdmaCellLocation cdmaLocation = (CdmaCellLocation) cellLocation;
						latitude = (cdmaLocation.getBaseStationLatitude() / 14400.0D);
						longitude = (cdmaLocation.getBaseStationLongitude() / 14400.0D);
						systemId = cdmaLocation.getSystemId();
						baseStationId = cdmaLocation.getBaseStationId();
						networkId = cdmaLocation.getNetworkId();

						JLog.debug();
						JLog.debug();
						JLog.debug();

						CdmaCell cellInfo = new CdmaCell();
						cellInfo.setBaseStationId(baseStationId);
						cellInfo.setNetworkId(networkId);
						cellInfo.setSystemId(systemId);
						// Unlike the other CDMA builders, a short operator only skips the mcc here
						// instead of aborting.
						if ((networkOperatorStr != null) && (networkOperatorStr.length() >= 3)) {
							cellInfo.setMcc(Integer.parseInt(networkOperatorStr.substring(0, 3)));
						}
						cellInfo.setRadioType(STRINGS[9]);
						cdmaCells.add(cellInfo);
						JLog.info();
						cdmaInfo = cellInfo.toString();
						hasLocation = true;
					}
				} else {
					// Other location types are read reflectively
					Class cellLocClass = cellLocation.getClass();
					// Any missing method or non-Integer result throws, so hasLocation stays false
					// and only the fields set before the failure keep their new values.
					Method getBaseStationIdMethod = cellLocClass.getMethod(STRINGS[11], new Class[0]);
					Method getSystemIdMethod = cellLocClass.getMethod(STRINGS[13], new Class[0]);
					Method getNetworkIdMethod = cellLocClass.getMethod(STRINGS[12], new Class[0]);
					this.baseStationId = ((Integer) getBaseStationIdMethod.invoke(cellLocation, new Object[0])).intValue();
					this.systemId = ((Integer) getSystemIdMethod.invoke(cellLocation, new Object[0])).intValue();
					this.networkId = ((Integer) getNetworkIdMethod.invoke(cellLocation, new Object[0])).intValue();

					Method getLatitudeMethod = cellLocClass.getMethod(STRINGS[8], new Class[0]);
					Method getLongitudeMethod = cellLocClass.getMethod(STRINGS[10], new Class[0]);
					this.latitude = ((((Integer) getLatitudeMethod.invoke(cellLocation, new Object[0])).intValue()) / 14400.0D);
					this.longitude = ((((Integer) getLongitudeMethod.invoke(cellLocation, new Object[0])).intValue()) / 14400.0D);

					hasLocation = true;
				}
			} catch (Exception e) {
				// Errors are only logged; the fields keep whatever was assigned before the
				// exception.
				JLog.error();
			}
		}
	}

	public final int getBaseStationId() {
		if (!this.initialized) {
			refresh();
		}
		return this.baseStationId;
	}

	/**
	 * Same CDMA read as buildCdmaInfo, but returns the cell as a JSON array and does not cache its
	 * text; it returns null in the same cases.
	 */
	public final JSONArray getCellJson() {
		CellLocation cellLocation = telephony.getCellLocation();
		try {
			String networkOperatorStr = telephony.getNetworkOperator();
			int netOpLen = networkOperatorStr.length();
			if (netOpLen == 5) {
				mcc = Integer.parseInt(networkOperatorStr.substring(0, 3));
				mnc = Integer.parseInt(networkOperatorStr.substring(3, netOpLen));
			}
			if (telephony.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				initialized = true;
				if (((cellLocation instanceof CdmaCellLocation)) && (cellLocation != null)) {
					CdmaCellLocation location = (CdmaCellLocation) cellLocation;
					this.latitude = (location.getBaseStationLatitude() / 14400.0D);
					this.longitude = (location.getBaseStationLongitude() / 14400.0D);
					this.systemId = location.getSystemId();
					this.baseStationId = location.getBaseStationId();
					this.networkId = location.getNetworkId();

					JLog.debug();
					JLog.debug();
					JLog.debug();

					CdmaCell cdmaInfo = new CdmaCell();
					cdmaInfo.setBaseStationId(this.baseStationId);
					cdmaInfo.setNetworkId(this.networkId);
					cdmaInfo.setSystemId(this.systemId);
					cdmaInfo.setMcc(Integer.parseInt(networkOperatorStr.substring(0, 3)));
					cdmaInfo.setRadioType(STRINGS[9]);
					this.cdmaCells.add(cdmaInfo);
					return cdmaInfo.toJsonArray();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Builds at most three cell objects from cid and signal pairs, each with the shared lac, mcc
	 * and mnc.
	 */
	public final JSONArray getCellData() {
		JSONArray cellInfoJson = new JSONArray();
		// Called before the refresh checks, but it refreshes through getCid anyway.
		int[] cellSignals = getCellSignals();
		if (!this.initialized) {
			refresh();
		}
		double tmpLac = lac;
		if (!this.initialized) {
			refresh();
		}
		int mc = mcc;
		if (!this.initialized) {
			refresh();
		}
		int mn = mnc;
		if ((cellSignals == null) || (cellSignals.length < 2)) {
			// With no usable pair, the serving cid is reported with -60. That value is outside
			// 0..31, so its strength becomes 0.
			cellSignals = new int[] { this.cid, -60 };
		}
		// The i <= 4 limit keeps pairs at indices 0, 2 and 4, so neighbours beyond the second are
		// dropped.
		for (int i = 0; (i < cellSignals.length) && (i <= 4); i += 2) {
			int ss = 0;
			if ((cellSignals[i + 1] >= 0) && (cellSignals[i + 1] <= 31)) {
				// Converts an ASU reading of 0..31 to dBm, so 10 becomes -93; any other value,
				// such as 99, becomes 0.
				ss = -113 + cellSignals[i + 1] * 2;
			}
			try {
				JSONObject cell = new JSONObject();
				cell.put(STRINGS[4], cellSignals[i]);
				cell.put(STRINGS[7], tmpLac);
				cell.put(STRINGS[3], mc);
				cell.put(STRINGS[6], mn);
				cell.put(STRINGS[2], ss);
				cell.put(STRINGS[5], 0);
				cellInfoJson.put(cell);
			} catch (Exception e) {
				e.getMessage();
				JLog.warn();
			}
		}
		String cdma;
		// A buildable CDMA cell replaces every GSM entry gathered above; a JSON parse failure
		// keeps the GSM array.
		if (hasLocation() && (cdma = buildCdmaInfo()) != null) {
			try {
				JSONObject cdmaJson = new JSONObject(cdma);
				cellInfoJson = new JSONArray().put(cdmaJson);
			} catch (JSONException e) {
			}
		}
		return cellInfoJson;
	}

	/**
	 * Returns an empty array when there is no serving cell and just {cid} when there are no
	 * neighbours. Otherwise it returns pairs of cid and strength, serving cell first. For example,
	 * three neighbours with one invalid id allocate 8 slots and return 6.
	 */
	public final int[] getCellSignals() {
		if (getCid() == 0) {
			return new int[0];
		}
		List<NeighboringCellInfo> cellList = telephony.getNeighboringCellInfo();
		if ((cellList == null) || (cellList.size() == 0)) {
			return new int[] { getCid() };
		}
		int[] tmpResult = new int[2 + 2 * cellList.size()];
		tmpResult[0] = getCid();
		tmpResult[1] = this.signalStrength;
		int size = 2;
		for (NeighboringCellInfo cellInfo : cellList) {
			int cellId = cellInfo.getCid();
			if ((cellId > 0) && (cellId != 65535)) {
				tmpResult[(size++)] = cellId;
				tmpResult[(size++)] = cellInfo.getRssi();
			}
		}
		// Trims off the slots left unused by neighbours that were skipped.
		int[] result = new int[size];
		System.arraycopy(tmpResult, 0, result, 0, size);
		return result;
	}

	public final boolean hasLocation() {
		if (!this.initialized) {
			refresh();
		}
		return this.hasLocation;
	}

	public final boolean isGsm() {
		if (!this.initialized) {
			refresh();
		}
		return this.isGsm;
	}

	/**
	 * The result is always the fixed literal r; the calls in between only refresh the cached cell
	 * state.
	 */
	public final float getStrength() {
		float r = 1.06535324E+009F;
		if (!hasLocation() && isGsm()) {
			getCellSignals();
		}
		return r;
	}
}
