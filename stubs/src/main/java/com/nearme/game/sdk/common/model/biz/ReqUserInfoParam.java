package com.nearme.game.sdk.common.model.biz;

/** Stand-in for the OPPO game center SDK's user info request; not the vendor's code. */
public class ReqUserInfoParam {
	public final String token, ssoid;

	public ReqUserInfoParam(String token, String ssoid) {
		this.token = token;
		this.ssoid = ssoid;
	}
}
