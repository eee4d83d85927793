package com.baofeng.game.sdk.type;

/** Stand-in for the Baofeng game SDK's screen orientation; not the vendor's code. */
public enum BFOrientation {
	HORIZONTAL, VERTICAL
}
