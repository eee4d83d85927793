package com.tencent.msdk.api;

import com.tencent.msdk.consts.EPlatform;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MSDK's sign-in entry; not the vendor's code. */
public class WGPlatform {

	/** the platforms a sign-in was asked for, in order */
	public static final List<EPlatform> logins = new ArrayList<EPlatform>();

	public static void WGLogin(EPlatform platform) {
		logins.add(platform);
	}
}
