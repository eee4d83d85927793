/*
 * Holds the app, channel and platform ids that go with every platform request, plus the request
 * signature. A subclass supplies toString(requestType), the parameter string for one request type.
 * MD5 hashes APPID, then that string, then the key, and stores the digest as SIGN. toJson then
 * emits all four fields, so MD5 has to run before toJson for the signature to be sent.
 */
package cn.welleno.sdk.common;

import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求平台服务器的公共参数及签名
 */
public abstract class SdkBaseInfo {
	private String APPID;
	private String CHANNEL_ID;
	private String PLATFORM_ID;
	private String SIGN;

	public SdkBaseInfo() {

	}

	public SdkBaseInfo(String appid, String channelId, String platformId) {
		this.APPID = appid;
		this.CHANNEL_ID = channelId;
		this.PLATFORM_ID = platformId;
	}

	/**
	 * 签名：MD5(APPID + 请求参数串 + key)
	 */
	public void MD5(String requestType, String goKey) {
		// With APPID "a", a parameter string "p" and key "k", the hashed input is "apk", and
		// getMD5 turns it into 32 lowercase hex characters.
		setSIGN(Utils.getMD5(getAPPID() + toString(requestType) + goKey));
	}

	/**
	 * The returned string is concatenated into the signed input unchanged, with nothing added
	 * between it and APPID or the key.
	 */
	public abstract String toString(String requestType);

	public JSONObject toJson() {
		// Android's JSONObject.put drops a key whose value is null, so a field never set, such as
		// SIGN before MD5 runs, is simply absent.
		JSONObject obj = new JSONObject();
		try {
			obj.put("APPID", APPID);
			obj.put("CHANNEL_ID", CHANNEL_ID);
			obj.put("PLATFORM_ID", PLATFORM_ID);
			obj.put("SIGN", SIGN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public String getAPPID() {
		return APPID;
	}

	public String getCHANNEL_ID() {
		return CHANNEL_ID;
	}

	public String getPLATFORM_ID() {
		return PLATFORM_ID;
	}

	public void setSIGN(String sign) {
		this.SIGN = sign;
	}
}
