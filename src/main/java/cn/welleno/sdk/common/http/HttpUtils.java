/*
 * Static helpers behind HttpTask: build a connected POST connection for a URL, read a whole
 * response stream into bytes or text, and close a connection with its output stream. Failures are
 * logged and returned as null rather than thrown; close only logs them.
 */
package cn.welleno.sdk.common.http;

import cn.welleno.sdk.gosdk.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpUtils {

	private static final String TAG = "GameSDK_Http";

	public static void close(HttpURLConnection conn,
			DataOutputStream dataOutputStream) {
		try {
			if (dataOutputStream != null) {
				dataOutputStream.close();
			}

			if(conn != null)
					conn.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns an already connected POST connection. It returns null when the URL is malformed, or
	 * when opening or connecting throws an IOException, which includes a refused connection or a
	 * connect timeout.
	 */
	public static HttpURLConnection getHttpConn(String mUrl) {

		HttpURLConnection conn = null;
		URL url = null;

		try {
			url = new URL(mUrl);
		} catch (MalformedURLException e) {
			Utils.showLog(Utils.ERROR, TAG,
					"HttpUtil||构建URL对象出现异常-MalformedURLException：无效的URL地址("+mUrl+")");
			e.printStackTrace();
		}

		try {
			if (url != null) {
				conn = (HttpURLConnection) url
						.openConnection();

				// 10000 ms each, so a stalled connect or read fails after 10 seconds and HttpTask
				// counts it as one failed attempt.
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);

				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setInstanceFollowRedirects(true);
				conn.setRequestProperty("User-Agent", "Fiddler");
				conn.setRequestProperty("Content-Type",
						"application/json");

				conn.connect();
			}
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		
		return conn;
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. The input stream is left open, and any
	 * exception gives null.
	 */
	public static byte[] readBytes(InputStream in) {
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.close();
			return bos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String readString(InputStream in) {
		byte[] bytes = readBytes(in);
		// Decodes with the platform default charset, which is UTF-8 on Android; null bytes stay
		// null.
		return bytes != null ? new String(bytes) : null;
	}

}
