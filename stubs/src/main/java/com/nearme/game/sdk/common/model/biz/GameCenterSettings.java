package com.nearme.game.sdk.common.model.biz;

/** Stand-in for the OPPO game center SDK's settings; not the vendor's code. */
public class GameCenterSettings {
	public final String appKey;

	public GameCenterSettings(boolean debug, String appKey, String appSecret, boolean landscape, boolean other) {
		this.appKey = appKey;
	}
}
