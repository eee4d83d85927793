package com.nearme.game.sdk.common.model.biz;

/** Stand-in for the OPPO game center SDK's order details; not the vendor's code. */
public class PayInfo {
	private final String order;
	private final int amount;
	private String productName;

	public PayInfo(String order, String attach, int amount) {
		this.order = order;
		this.amount = amount;
	}

	public void setProductDesc(String productDesc) {
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setCallbackUrl(String callbackUrl) {
	}

	@Override
	public String toString() {
		return order + " " + productName + " " + amount;
	}
}
