/*
 * Each setter drops its argument and returns this, unlike the SDK's class, which stores the value.
 */
package com.meizu.gamecenter.sdk;

/** Stand-in for the Meizu game center SDK's order; not the vendor's code. */
public class MzBuyInfo {

	public MzBuyInfo setBuyCount(int buyCount) {
		return this;
	}

	public MzBuyInfo setCpUserInfo(String cpUserInfo) {
		return this;
	}

	public MzBuyInfo setOrderAmount(String orderAmount) {
		return this;
	}

	public MzBuyInfo setOrderId(String orderId) {
		return this;
	}

	public MzBuyInfo setPerPrice(String perPrice) {
		return this;
	}

	public MzBuyInfo setProductBody(String productBody) {
		return this;
	}

	public MzBuyInfo setProductId(String productId) {
		return this;
	}

	public MzBuyInfo setProductSubject(String productSubject) {
		return this;
	}

	public MzBuyInfo setProductUnit(String productUnit) {
		return this;
	}

	public MzBuyInfo setSign(String sign) {
		return this;
	}

	public MzBuyInfo setSignType(String signType) {
		return this;
	}

	public MzBuyInfo setCreateTime(long createTime) {
		return this;
	}

	public MzBuyInfo setAppid(String appid) {
		return this;
	}

	public MzBuyInfo setUserUid(String userUid) {
		return this;
	}

	public MzBuyInfo setPayType(int payType) {
		return this;
	}
}
