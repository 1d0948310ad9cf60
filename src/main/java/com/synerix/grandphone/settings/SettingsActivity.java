/*
 * Shows the preference screen from the preferences XML inside a fragment, and turns each edit of a
 * watched setting into a static flag on the screen that reads it. The fragment listens to the
 * shared preferences only between its onResume and onPause, so edits made while it is not in front
 * raise no flag. The home-editing preference stores no value; it opens HomeActivity with the
 * editHome extra.
 */
package com.synerix.grandphone.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.applist.AppListActivity;
import com.synerix.grandphone.home.HomeActivity;
import com.synerix.grandphone.home.HomeFragment;

import java.util.HashMap;

/**
 * The user's settings. Each change raises the flag that the screen reading it checks on resume.
 */
public class SettingsActivity extends BaseActivity {

	private static final String ACTIVITY_ID = "SettingsActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnaliticsScreen(ACTIVITY_ID);
		// Only on first creation: after a recreation the fragment manager restores the existing
		// fragment, and replacing it again would build a second one.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fontControl(ACTIVITY_ID);
	}

	public static class SettingsFragment extends PreferenceFragment implements
			SharedPreferences.OnSharedPreferenceChangeListener {

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			addPreferencesFromResource(R.xml.preferences);
			// The home screen is edited in a HomeActivity of its own, started in edit mode.
			Intent editHome = new Intent(getActivity(), HomeActivity.class);
			editHome.putExtra("editHome", true);
			findPreference("pref_edit_home").setIntent(editHome);
		}

		@Override
		public void onResume() {
			super.onResume();
			getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// A font change raises fontChanged and replaces fontChangedMap with a new empty map;
			// keys not matched below raise no flag.
			if ("pref_font".equals(key)) {
				StaticVariables.fontChanged = true;
				StaticVariables.fontChangedMap = new HashMap<>();
			} else if ("pref_battery_text".equals(key)) {
				HomeFragment.batteryTextChanged = true;
				// The battery setting's new value is copied alongside the flag, read as false when
				// the key is unset.
				HomeFragment.batteryTextStatusValue = prefs.getBoolean(key, false);
			} else if ("home_text_show".equals(key)) {
				HomeFragment.showAppsNameChanged = true;
			} else if ("pref_app_column".equals(key)) {
				AppListActivity.changeAppColumn = true;
			}
		}
	}
}
