/* Stand-in for the Google Mobile Ads AdListener: callbacks an AdView would invoke. */
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Called when an ad has loaded; the stand-in AdView never loads one. */
	public void onAdLoaded() {
	}
}
