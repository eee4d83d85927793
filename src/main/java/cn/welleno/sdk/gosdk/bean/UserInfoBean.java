/*
 * Carries account, player and device fields for user requests, serializes them into a JSON body
 * and builds the text that is signed for each request type. MD5 joins the base APPID, the
 * type-specific text from toString(requestType) and the app key, then stores the digest through
 * setSIGN. Every field a type signs must therefore be set before MD5 runs. toJsonStr writes the
 * base JSON plus whichever groups of fields are present. JsonToUserInfo reads a user record back
 * into a bean.
 */
package cn.welleno.sdk.gosdk.bean;

import android.util.Log;

import cn.welleno.sdk.common.SdkBaseInfo;
import cn.welleno.sdk.gosdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBean extends SdkBaseInfo {
	private String userId;
	private String account;
	private String password;
	private String phone_md5_code;
	private String nickName;
	private String game_grade;
	private String zoneId,zoneName,balance,partyName,vipLevel;
	private String loginTime;

	private String imei;
	private String imsi;
	private String iccid;
	private String macAddr;
	private String brand;
	private String model;
	private String screen;
	private String os;

	/**
	 * Leaves the base appid, channel and platform unset; JsonToUserInfo uses it for records read
	 * back from JSON.
	 */
	public UserInfoBean() {
		
	}

	public UserInfoBean(String appid, String channelId, String platformId,
			String account, String password) {
		super(appid, channelId, platformId);
		this.account = account;
		this.password = password;
	}
	
	/**
	 * Also skips the base fields and holds only a user record.
	 */
	public UserInfoBean(String userId, String account, String password,
			String loginTime) {
		this.userId = userId;
		this.account = account;
		this.password = password;
		this.loginTime = loginTime;
	}

	public UserInfoBean(String appid, String channelId, String platformId) {
		super(appid, channelId, platformId);
	}
	
	/**
	 * Reads user_id, account, logintime and password in that order. A missing key stops the reads
	 * and logs a line. The bean is still returned, with the later fields left null.
	 */
	public static UserInfoBean JsonToUserInfo(JSONObject json) {
		UserInfoBean bean = null;
		try {
			bean = new UserInfoBean();
			bean.setUserId(json.getString("user_id"));
			bean.setAccount(json.getString("account"));
			bean.setLoginTime(json.getString("logintime"));
			bean.setPassword(json.getString("password"));
		} catch (JSONException e) {
			Log.e("GoGameSDK", "password is null");
		}
		return bean;

	}

	/**
	 * Example: appid "9", channel "2", platform "1", request "Login", account "a", password "p"
	 * and key "K" hash the text "9APPID=9CHANNEL_ID=2PLATFORM_ID=1account=apassword=pK". The APPID
	 * appears twice, once as a prefix and once inside the text.
	 */
	@Override
	public void MD5(String requestType, String goKey) {
		String dataStr = toString(requestType);
		setSIGN(Utils.getMD5(getAPPID() + dataStr + goKey));
	}

	public String getAccount() {
		return account;
	}

	public String getBalance() {
		return balance;
	}

	public String getBrand() {
		return brand;
	}

	public String getGame_grade() {
		return game_grade;
	}

	public String getIccid() {
		return iccid;
	}

	public String getImei() {
		return imei;
	}

	public String getImsi() {
		return imsi;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public String getMacAddr() {
		return macAddr;
	}

	public String getModel() {
		return model;
	}

	public String getNickName() {
		return nickName;
	}

	public String getOs() {
		return os;
	}

	public String getPartyName() {
		return partyName;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone_md5_code() {
		return phone_md5_code;
	}

	public String getScreen() {
		return screen;
	}

	public String getUserId() {
		return userId;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * Null becomes "", so both the signed text and the JSON carry an empty grade rather than null.
	 */
	public void setGame_grade(String game_grade) {
		this.game_grade = game_grade;
		if (game_grade == null) {
			this.game_grade = "";
		}

	}

	public void setIccid(String iccid) {
		this.iccid = iccid;
	}

	public void setImei(String imei) {
		this.imei = imei;

	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public void setMacAddr(String macAddr) {
		this.macAddr = macAddr;
	}

	public void setModel(String model) {
		this.model = model;
	}

	/**
	 * Same normalisation as setGame_grade, so a signed Logout or SUBMITDATA text never holds a
	 * null nick name.
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
		if (nickName == null) {
			this.nickName = "";
		}
	}

	public void setOs(String os) {
		this.os = os;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone_md5_code(String phone_md5_code) {
		this.phone_md5_code = phone_md5_code;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public String toJsonStr() {
		JSONObject obj = this.toJson();
		try {

			// account and password are written only as a pair; both must be set for either to
			// appear.
			if (account != null && password != null) {
				obj.put("account", account);
				obj.put("password", password);
			}
			if (phone_md5_code != null) {
				obj.put("phone_md5_code", phone_md5_code);
			}
			// Player fields are written only when a user id is set. A missing balance or vipLevel
			// defaults to "0" and any other missing value to "".
			if (userId != null) {
				obj.put("user_id", userId);
				obj.put("nickName", getNickName() == null ? "" : getNickName());
				obj.put("game_grade", getGame_grade() == null ? ""
						: getGame_grade());
				obj.put("logintime",
						getLoginTime() == null ? "" : getLoginTime());
				obj.put("zoneId", getZoneId() == null ? "" : getZoneId());
				obj.put("zoneName", getZoneName() == null ? "" : getZoneName());
				obj.put("balance", getBalance() == null ? "0" : getBalance());
				obj.put("partyName", getPartyName() == null ? ""
						: getPartyName());
				obj.put("vipLevel", getVipLevel() == null ? "0" : getVipLevel());
			}
			// Device fields are always written, as "" when unset.
			obj.put("imei", getImei() == null ? "" : getImei());
			obj.put("imsi", getImsi() == null ? "" : getImsi());
			obj.put("iccid", getIccid() == null ? "" : getIccid());
			obj.put("macAddr", getMacAddr() == null ? "" : getMacAddr());
			obj.put("brand", getBrand() == null ? "" : getBrand());
			obj.put("model", getModel() == null ? "" : getModel());
			obj.put("screen", getScreen() == null ? "" : getScreen());
			obj.put("os", getOs() == null ? "" : getOs());

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return obj.toString();
	}

	@Override
	public String toString(String requestType) {
		String dataStr = "APPID=" + getAPPID() + "CHANNEL_ID="
				+ getCHANNEL_ID() + "PLATFORM_ID=" + getPLATFORM_ID();
		if (requestType.equals("Login")) {
			dataStr = dataStr + "account=" + account + "password=" + password;
		} else if (requestType.equals("Register")) {
			dataStr += "account=" + account + "password=" + password
					+ "phone_md5_code=" + phone_md5_code;
		} else if (requestType.equals("RegisterIK")) {
			dataStr += "phone_md5_code=" + phone_md5_code;
		} else if (requestType.equals("Logout")) {
			// Logout signs only user_id, nickName, game_grade and logintime, although toJsonStr
			// also sends the zone, balance, party and VIP fields.
			dataStr += "user_id=" + userId + "nickName=" + nickName
					+ "game_grade=" + game_grade + "logintime=" + loginTime;
		} else if (requestType.equals("SUBMITDATA")) {
			dataStr = dataStr + "user_id=" + userId + "nickName=" + nickName
					+ "game_grade=" + game_grade + "zoneId=" + zoneId
					+ "zoneName=" + zoneName;
		} else {
			dataStr = null;
		}

		return dataStr;
	}

}
