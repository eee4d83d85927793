package com.lb.sdk.plugin;

/** Stand-in for the Liebao SDK's update check (nothing to update); not the vendor's code. */
public class LBVersion {

	private static final LBVersion instance = new LBVersion();

	public static LBVersion getInstance() {
		return instance;
	}

	public void checkVersion() {
	}
}
