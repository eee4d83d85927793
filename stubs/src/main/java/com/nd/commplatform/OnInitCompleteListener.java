package com.nd.commplatform;

/** Stand-in for the 91 platform SDK's init callback; not the vendor's code. */
public abstract class OnInitCompleteListener {

	protected abstract void onComplete(int resultCode);

	public void destroy() {
	}
}
