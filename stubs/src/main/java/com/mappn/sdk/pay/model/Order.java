package com.mappn.sdk.pay.model;

/** Stand-in for the Gfan SDK's order; not the vendor's code. */
public class Order {

	public final int money;

	public Order(String payName, String payDesc, int money, String orderId) {
		this.money = money;
	}
}
