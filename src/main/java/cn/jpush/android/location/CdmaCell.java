/*
 * Collects one CDMA cell's fields in a name-keyed map and renders them as JSON; only fields whose
 * setter was called appear.
 */
package cn.jpush.android.location;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class CdmaCell {
	private final HashMap<String, Object> values = new HashMap<String, Object>();

	void setBaseStationId(int baseStationId) {
		values.put("baseStationId", baseStationId);
	}

	void setNetworkId(int networkId) {
		values.put("networkId", networkId);
	}

	void setSystemId(int systemId) {
		values.put("systemId", systemId);
	}

	void setMcc(int mcc) {
		values.put("mcc", mcc);
	}

	void setRadioType(String radioType) {
		values.put("radioType", radioType);
	}

	/**
	 * Null until setRadioType is called.
	 */
	String getRadioType() {
		return (String) values.get("radioType");
	}

	/**
	 * Wraps the single cell object in an array, e.g. [{"mcc":1}] when only setMcc(1) was called.
	 */
	JSONArray toJsonArray() {
		return new JSONArray().put(new JSONObject(values));
	}

	// As JSON
	@Override
	public String toString() {
		return new JSONObject(values).toString();
	}
}
