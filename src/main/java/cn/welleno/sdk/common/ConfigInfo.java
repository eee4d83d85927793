/*
 * Loads the SDK settings from a UTF-8 properties file in assets and returns each one as a trimmed
 * string; the typed getters parse on every call. A missing key reads as an empty string, so the
 * string getters never return null.
 */
package cn.welleno.sdk.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * SDK配置，读自 assets/gogame_config.properties
 */
public class ConfigInfo {
	public static final String CONFIG_FILE = "gogame_config.properties";
	/**
	 * Static, so the ConfigInfo built last sets debug for the whole process.
	 */
	private static boolean debug;
	private final Properties props;

	public ConfigInfo(Properties props) {
		this.props = props;
		// Anything other than true in any letter case, including a missing key, sets debug to
		// false.
		debug = Boolean.parseBoolean(props.getProperty("debug"));
	}

	public static ConfigInfo load(Context context) throws IOException {
		Properties props = new Properties();
		InputStream in = context.getAssets().open(CONFIG_FILE);
		try {
			// Read through a UTF-8 Reader, because Properties.load on a bare InputStream would
			// decode as ISO-8859-1.
			props.load(new InputStreamReader(in, "UTF-8"));
		} finally {
			// Closed in finally so a failed parse still releases the asset stream.
			in.close();
		}
		return new ConfigInfo(props);
	}

	public static boolean isDebug() {
		return debug;
	}

	private String get(String key) {
		return props.getProperty(key, "").trim();
	}

	public String getGoAppid() {
		return get("goAppid");
	}

	public String getGoAppKey() {
		return get("goAppKey");
	}

	public String getChannelId() {
		return get("channelId");
	}

	public int getUsesdk() {
		// A missing usesdk reads as an empty string, which parseInt rejects with
		// NumberFormatException.
		return Integer.parseInt(get("usesdk"));
	}

	public String getAppid() {
		return get("appid");
	}

	public String getAppkey() {
		return get("appkey");
	}

	public String getAppSecret() {
		return get("appSecret");
	}

	public String getGameId() {
		return get("gameId");
	}

	public String getCpId() {
		return get("cpId");
	}

	public String getProducts() {
		return get("products");
	}

	public String getGameName() {
		return get("gameName");
	}

	public String getServerSeqNum() {
		return get("serverSeqNum");
	}

	public String getMerchantId() {
		return get("merchantId");
	}

	public boolean isLand() {
		// Parsed on each call: true in any letter case gives true, and anything else gives false.
		return Boolean.parseBoolean(get("isLand"));
	}
}
