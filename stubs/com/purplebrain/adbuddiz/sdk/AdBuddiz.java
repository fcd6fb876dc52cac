// Stand-in for the AdBuddiz ad service; the real SDK is not served on the registries reached here.
// cacheAds holds one ad, which showAd spends.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public final class AdBuddiz {
	private static String publisherKey;
	private static AdBuddizDelegate delegate;
	private static boolean cached;

	public static void setPublisherKey(String key) {
		publisherKey = key;
	}

	public static void setDelegate(AdBuddizDelegate adBuddizDelegate) {
		delegate = adBuddizDelegate;
	}

	public static void cacheAds(Activity activity) {
		if (publisherKey != null) {
			cached = true;
			delegate.didCacheAd();
		}
	}

	public static boolean isReadyToShowAd(Activity activity) {
		return cached;
	}

	public static void showAd(Activity activity) {
		if (cached) {
			cached = false;
			delegate.didShowAd();
		} else {
			delegate.didFailToShowAd(AdBuddizError.NO_AD_CACHED);
		}
	}
}
