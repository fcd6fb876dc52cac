// Stand-in for the ad service's full-screen ad; the real ad SDK is not served on the registries reached
// here. Every load succeeds, is reported to the listener on the main thread, and stays until shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(() -> {
			loaded = true;
			listener.onAdLoaded();
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only clears the flag, unlike the SDK, whose show opens a full-screen ad.
	 */
	public void show() {
		loaded = false;
	}
}
