// Stand-in for the ad service's listener; the real ad SDK is not served on the registries reached here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
