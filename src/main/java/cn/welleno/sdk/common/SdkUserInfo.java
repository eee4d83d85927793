/*
 * Carries the Go account the platform server returns for a channel user, plus the session, uin and
 * device code sent when another login is logged out. JsonToUserInfo fills the account fields from
 * a server reply, and isValid decides whether that reply produced an account.
 * toString("LogoutOther") builds the string that the inherited MD5 signs. toJsonStr then
 * serializes the base fields, including SIGN, together with the session fields.
 */
package cn.welleno.sdk.common;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道用户在平台服务器上激活得到的GO账号信息
 */
public class SdkUserInfo extends SdkBaseInfo {
	/**
	 * These start empty rather than null, so an unset value is sent and signed as an empty string.
	 */
	private String sessionId = "";
	private String uin = "";
	private String phoneMd5Code = "";
	private String userId;
	private String goUserId;
	private String goUserAccount;
	private String loginTime;

	public SdkUserInfo() {

	}

	public SdkUserInfo(String appid, String channelId, String platformId) {
		super(appid, channelId, platformId);
	}

	/**
	 * Four keys are read with getString and must be present; a missing one throws, is logged, and
	 * the partly filled object is still returned, never null. Only session_id is read with
	 * optString, so when it is absent it becomes an empty string.
	 */
	public static SdkUserInfo JsonToUserInfo(JSONObject json) {
		SdkUserInfo info = null;
		try {
			info = new SdkUserInfo();
			info.setUserId(json.getString("user_id"));
			info.setGoUserId(json.getString("go_user_id"));
			info.setGoUserAccount(json.getString("go_user_account"));
			info.setLoginTime(json.getString("logintime"));
			info.setSessionId(json.optString("session_id"));
		} catch (JSONException e) {
			Log.e("GoGameSDK", "some user data is null");
		}
		return info;
	}

	/**
	 * 平台服务器返回了GO账号才算有效
	 */
	public boolean isValid() {
		// TextUtils.isEmpty treats null and "" alike, so a reply that lacked go_user_account,
		// which leaves the field null, fails this check.
		return !TextUtils.isEmpty(goUserId) && !TextUtils.isEmpty(goUserAccount);
	}

	public String toJsonStr() {
		// The JSON starts from the base fields, so SIGN appears only if MD5 ran first; userId,
		// goUserId, goUserAccount and loginTime are never sent.
		JSONObject obj = this.toJson();
		try {
			obj.put("session_id", sessionId);
			obj.put("uin", uin);
			obj.put("phone_md5_code", phoneMd5Code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public String toString(String requestType) {
		String dataStr = null;
		// Only "LogoutOther" builds a string; any other request type yields null. The pairs have
		// no separators, e.g. APPID "1" and CHANNEL_ID "2" give "APPID=1CHANNEL_ID=2...".
		if (requestType.equals("LogoutOther")) {
			dataStr = "APPID=" + getAPPID() + "CHANNEL_ID=" + getCHANNEL_ID()
					+ "PLATFORM_ID=" + getPLATFORM_ID() + "session_id="
					+ sessionId + "uin=" + uin + "phone_md5_code="
					+ phoneMd5Code;
		}
		return dataStr;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public void setPhoneMd5Code(String phoneMd5Code) {
		this.phoneMd5Code = phoneMd5Code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGoUserId() {
		return goUserId;
	}

	public void setGoUserId(String goUserId) {
		this.goUserId = goUserId;
	}

	public String getGoUserAccount() {
		return goUserAccount;
	}

	public void setGoUserAccount(String goUserAccount) {
		this.goUserAccount = goUserAccount;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
}
