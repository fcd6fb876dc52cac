// Stand-in for the AdBuddiz ad service's errors; the real SDK is not served on the registries reached here.
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
	NO_AD_CACHED
}
