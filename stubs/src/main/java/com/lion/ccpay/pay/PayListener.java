package com.lion.ccpay.pay;

import com.lion.ccpay.pay.vo.PayResult;

/** Stand-in for the CC pay SDK's billing callback; not the vendor's code. */
public interface PayListener {
	void onComplete(PayResult result);
}
