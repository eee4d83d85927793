package com.mappn.sdk.pay;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.User;

/** Stand-in for the Gfan SDK's billing callback; not the vendor's code. */
public interface GfanPayCallback {
	void onSuccess(User user, Order order);

	void onError(User user);
}
