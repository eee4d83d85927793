package com.baofeng.game.sdk.vo;

import com.baofeng.game.sdk.type.BFOrientation;

/** Stand-in for the Baofeng game SDK's init parameters; not the vendor's code. */
public class BFGameParamInfo {
	private int gameId;

	public void setCpId(int cpId) {
	}

	public void setCpKey(String cpKey) {
	}

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	public void setServerId(int serverId) {
	}

	public void setChannelId(int channelId) {
	}

	public void setScreenOrientation(BFOrientation orientation) {
	}
}
