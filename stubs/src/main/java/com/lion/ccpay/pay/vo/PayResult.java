package com.lion.ccpay.pay.vo;

/** Stand-in for the CC pay SDK's billing result; not the vendor's code. */
public class PayResult {
	public String statusCode;
	public String trade_no;
	public String msg;
}
