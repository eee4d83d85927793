package cn.welleno.sdk.multisdk;

import cn.welleno.api.PayInfo;
import cn.welleno.api.UserInfo;

/** a game's purchase for the channel tests, by the Go user the login returned */
public class Purchase {

	public static PayInfo of(String goUserId) {
		UserInfo user = new UserInfo();
		user.setUserId(goUserId);
		user.setNickName("hero");
		user.setZoneId(7);
		PayInfo pay = new PayInfo();
		pay.setUserInfo(user);
		pay.setProductId("gem60");
		pay.setProductName("gem");
		pay.setProductMsg("60 gems");
		pay.setAmount(6f);
		pay.setParamStr("role1");
		return pay;
	}
}
