package com.ltsdkgame.sdk.model;

/** Stand-in for the Litian SDK's role details; not the vendor's code. */
public class GameUserInfo {
	private String cpId, zoneName, roleName;

	public void setCpId(String cpId) {
		this.cpId = cpId;
	}

	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	@Override
	public String toString() {
		return cpId + "/" + zoneName + "/" + roleName;
	}
}
