// Stand-in for the ad service's banner view; the real ad SDK is not served on the registries reached
// here. Every load succeeds and is reported to the listener on the thread that made the view, which,
// as for the real view and its web view, must have a looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdListener listener;
	private final Handler handler = new Handler(Looper.myLooper());

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Ignored here. The real view needs both the size and the unit id set, or its loadAd throws.
	 */
	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> listener.onAdLoaded());
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
