package com.synerix.grandphone;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class MyApplication extends Application {

	private static final String PROPERTY_ID = "grandphone-app";

	public enum TrackerName {
		APP_TRACKER
	}

	private final HashMap<TrackerName, Tracker> mTrackers = new HashMap<>();

	/**
	 * One tracker per name, made on first use and kept for the process.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			mTrackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
		}
		return mTrackers.get(trackerId);
	}
}
