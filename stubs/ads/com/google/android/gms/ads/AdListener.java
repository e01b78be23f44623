/*
 * Stand-in for the ad service's AdListener: the ad network is not rebuilt here. a() is the
 * loaded callback, b() the closed callback, under the names the app overrides.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}

	public void b() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
