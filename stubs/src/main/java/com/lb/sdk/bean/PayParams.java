package com.lb.sdk.bean;

/** Stand-in for the Liebao SDK's pay request; not the vendor's code. */
public class PayParams {

	public void setRoleId(String roleId) {
	}

	public void setPrice(String price) {
	}

	public void setAttach(String attach) {
	}

	public void setProductDesc(String desc) {
	}

	public void setProductName(String name) {
	}

	public void setServerId(String serverId) {
	}
}
