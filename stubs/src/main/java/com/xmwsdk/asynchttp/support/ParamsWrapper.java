package com.xmwsdk.asynchttp.support;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the XMW SDK's request parameters, kept in insertion order; not the vendor's code. */
public class ParamsWrapper {

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	public void put(String key, Object value) {
		params.put(key, value);
	}

	/** k=v&... as put, the values as they are (the adapter signs this string) */
	@Override
	public String toString() {
		return join(false);
	}

	/** the same, each value URL-encoded: the body of a form post */
	public String toFormBody() {
		return join(true);
	}

	private String join(boolean encode) {
		StringBuilder s = new StringBuilder();
		for (Map.Entry<String, Object> e : params.entrySet()) {
			String value = String.valueOf(e.getValue());
			s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=')
					.append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
		}
		return s.toString();
	}
}
