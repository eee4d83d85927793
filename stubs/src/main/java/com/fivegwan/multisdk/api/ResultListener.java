package com.fivegwan.multisdk.api;

import android.os.Bundle;

/** Stand-in for the 5Gwan SDK's result callback; not the vendor's code. */
public interface ResultListener {
	void onSuccess(Bundle bundle);

	void onFailture(int code, String msg);
}
