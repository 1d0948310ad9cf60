package com.synerix.grandphone;

/**
 * Build flags read by the app; DEBUG turns on the CommonFunctions log lines.
 */
public final class BuildConfig {
	public static final boolean DEBUG = true;
}
