package com.baofeng.game.sdk.vo;

/** Stand-in for the Baofeng game SDK's order parameters; not the vendor's code. */
public class BFGamePayParamInfo {

	public void setCpBillNo(String cpBillNo) {
	}

	public void setExtra(String extra) {
	}

	public void setCpBillMoney(float money) {
	}

	public void setNotifyUrl(String notifyUrl) {
	}
}
