package com.xmwsdk.model;

/** Stand-in for the XMW SDK's purchase details; not the vendor's code. */
public class PayInfo {
	private String purchaseSerial;

	public void setPurchase_serial(String serial) {
		this.purchaseSerial = serial;
	}

	public String getPurchase_serial() {
		return purchaseSerial;
	}

	public void setAmount(String amount) {
	}

	public void setApp_subject(String subject) {
	}
}
