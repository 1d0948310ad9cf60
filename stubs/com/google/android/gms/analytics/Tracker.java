/*
 * Stand-in for Google Analytics' Tracker: keeps the tracker's values and logs each hit with
 * android.util.Log (tag "Analytics"); nothing leaves the device.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(String trackingId) {
		values.put("&tid", trackingId);
	}

	/** A null value removes the key. */
	public void set(String key, String value) {
		if (value == null) {
			values.remove(key);
		} else {
			values.put(key, value);
		}
	}

	public String get(String key) {
		return values.get(key);
	}

	public void setScreenName(String screenName) {
		set("&cd", screenName);
	}

	/** The hit's own values win over the tracker's values with the same key. */
	public void send(Map<String, String> hit) {
		Map<String, String> merged = new HashMap<String, String>(values);
		if (hit != null) {
			merged.putAll(hit);
		}
		Log.i("Analytics", "hit " + merged);
	}
}
