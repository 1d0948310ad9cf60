/*
 * Stand-in for Google Analytics' GoogleAnalytics: hands out trackers that only log their hits
 * on the device; nothing is sent anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	private GoogleAnalytics() {
	}

	/**
	 * Ignores the context, which the real GoogleAnalytics uses.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
