package com.pengyouwan.sdk.api;

import java.io.Serializable;

/** Stand-in for the Pengyouwan SDK's signed-in user; not the vendor's code. */
public class User implements Serializable {
	private final String userId;

	User(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
