/*
 * Stand-in for the ad service's banner AdView: the ad network is not rebuilt here. It is a plain,
 * empty view that counts as loaded once loadAd is called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private boolean loaded;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}
}
