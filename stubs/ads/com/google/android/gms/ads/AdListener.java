/*
 * Stand-in for the ad service's AdListener: the ad network is not rebuilt here. It holds the
 * callbacks that the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
