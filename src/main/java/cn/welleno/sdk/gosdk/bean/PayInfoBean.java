/*
 * Request bean for an order request. It adds a user id and an order sign to the base SDK fields,
 * serializes them into JSON for the request body, and builds the text that is signed for the
 * "GetOrder" request type.
 */
package cn.welleno.sdk.gosdk.bean;

import cn.welleno.sdk.common.SdkBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfoBean extends SdkBaseInfo {
	private String order_sign;
	private String userId;
	
	public PayInfoBean(String appid, String channelId, String platformId) {
		super(appid, channelId, platformId);
	}
	
	@Override
	public void MD5(String requestType, String goKey) {
		super.MD5(requestType, goKey);
	}
	
	public String getOrder_sign() {
		// Null is reported as "", so the signed text never carries a missing order sign.
		return order_sign==null?"":order_sign;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setOrder_sign(String order_sign) {
		this.order_sign = order_sign;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	/**
	 * user_id is left out when unset, but order_sign is always written, as "" when unset.
	 */
	public String toJsonStr() {
		JSONObject obj = this.toJson();
		try {
			if(userId != null){
				obj.put("user_id", this.userId);
			}
			if (order_sign != null) {
				obj.put("order_sign", order_sign);
			}else{
				obj.put("order_sign", "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
	
	@Override
	public String toString(String requestType) {
		// Only "GetOrder" is recognised; any other type gives null.
		String dataStr = null;
		if(requestType.equals("GetOrder")){
			StringBuilder sBuilder = new StringBuilder();
			sBuilder.append("APPID=").append(getAPPID());
			sBuilder.append("CHANNEL_ID=").append(getCHANNEL_ID());
			sBuilder.append("PLATFORM_ID=").append(getPLATFORM_ID());
			sBuilder.append("user_id=").append(userId);
			sBuilder.append("order_sign=").append(getOrder_sign());
			dataStr = sBuilder.toString();
		}
		return dataStr;
	}

}
