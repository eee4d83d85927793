package com.pengyouwan.sdk.api;

import android.os.Bundle;

/** Stand-in for the Pengyouwan SDK's event listener; not the vendor's code. */
public interface OnSDKEventListener {
	void onEvent(int event, Bundle data);
}
