package com.xmwsdk.data;

/** Stand-in for the XMW SDK's shared data; not the vendor's code. */
public class XmwTimeData {

	private static final XmwTimeData instance = new XmwTimeData();

	public String PackageName;

	public static XmwTimeData getInstance() {
		return instance;
	}
}
