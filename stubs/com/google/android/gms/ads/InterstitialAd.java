/*
 * Stand-in for the ad SDK's full-screen ad: ads are not rebuilt here, so no ad is ever loaded
 * and isLoaded stays false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private String adUnitId;
	private AdListener adListener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}
}
