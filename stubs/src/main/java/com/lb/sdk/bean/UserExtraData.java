/*
 * Keeps only the role name, which toString returns.
 */
package com.lb.sdk.bean;

/** Stand-in for the Liebao SDK's role data; not the vendor's code. */
public class UserExtraData {
	private String roleName;

	public void setDataType(int dataType) {
	}

	public void setMoneyNum(int money) {
	}

	public void setRoleID(String roleId) {
	}

	public void setRoleLevel(String level) {
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setServerID(int serverId) {
	}

	public void setServerName(String serverName) {
	}

	public void setUid(String uid) {
	}

	public void setAttach(String attach) {
	}

	@Override
	public String toString() {
		return roleName;
	}
}
