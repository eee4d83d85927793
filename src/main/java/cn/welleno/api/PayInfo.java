/*
 * A mutable holder the game fills in before pay: the paying role, the product and its amounts, and
 * a free-form paramStr; no setter checks its value.
 */
package cn.welleno.api;

/**
 * 支付信息，由游戏填写后发起支付
 */
public class PayInfo {
	private UserInfo userInfo;
	private String productId;
	private String productName;
	private String productMsg;
	/**
	 * Float rather than float, so an amount or price that was never set stays null rather than 0,
	 * and unboxing it then throws.
	 */
	private Float amount;
	private Float productPrice;
	private int count;
	private String paramStr;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductMsg() {
		return productMsg;
	}

	public void setProductMsg(String productMsg) {
		this.productMsg = productMsg;
	}

	public Float getAmount() {
		return amount;
	}

	public void setAmount(Float amount) {
		this.amount = amount;
	}

	public Float getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(Float productPrice) {
		this.productPrice = productPrice;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getParamStr() {
		return paramStr;
	}

	public void setParamStr(String paramStr) {
		this.paramStr = paramStr;
	}
}
