package com.nd.commplatform.entry;

/** Stand-in for the 91 platform SDK's purchase details; not the vendor's code. */
public class NdBuyInfo {

	private int count;
	private double price;

	public void setSerial(String serial) {
	}

	public void setProductId(String productId) {
	}

	public void setProductName(String productName) {
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProductPrice(double price) {
		this.price = price;
	}

	public void setPayDescription(String description) {
	}

	/** count x price */
	@Override
	public String toString() {
		return count + "x" + price;
	}
}
