/*
 * Stand-in for the Google Mobile Ads AdView: a plain view that loads no ad and draws nothing.
 * loadAd only records that a request was made; no ad ever arrives, so the listener's
 * onAdLoaded is never called.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener adListener;
	private boolean loading;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Records the request; the stand-in never finishes loading. */
	public void loadAd(AdRequest request) {
		loading = true;
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	/** True once a request was made, since no request ever completes. */
	public boolean isLoading() {
		return loading;
	}

	/** Without an ad the view takes no room unless given an exact size. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(0, widthMeasureSpec), resolveSize(0, heightMeasureSpec));
	}
}
