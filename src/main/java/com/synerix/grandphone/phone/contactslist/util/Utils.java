/*
 * Static checks of the running device's SDK level; each returns true on the named platform release
 * or on any later one.
 */
package com.synerix.grandphone.phone.contactslist.util;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Utils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasICS() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean hasJB() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
