/* Stand-in for Google Analytics' HitBuilders: builds hits as plain key/value maps. */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class ScreenViewBuilder {
		public Map<String, String> build() {
			Map<String, String> hit = new HashMap<String, String>();
			hit.put("&t", "screenview");
			return hit;
		}
	}
}
