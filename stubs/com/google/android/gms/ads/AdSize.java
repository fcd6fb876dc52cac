// Stand-in for the ad service's banner size; the real ad SDK is not served on the registries reached here.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize();
}
