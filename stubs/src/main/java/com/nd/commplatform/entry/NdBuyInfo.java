package com.nd.commplatform.entry;

/** Stand-in for the 91 platform SDK's purchase details; not the vendor's code. */
public class NdBuyInfo {

	public void setSerial(String serial) {
	}

	public void setProductId(String productId) {
	}

	public void setProductName(String productName) {
	}

	public void setCount(int count) {
	}

	public void setProductPrice(double price) {
	}

	public void setPayDescription(String description) {
	}
}
