/*
 * Checks that changes made in SettingsActivity reach HomeActivity and AppListActivity while both
 * sit stopped behind it. Their ActivityControllers keep the stopped screens; the preferences are
 * set through the PreferenceFragment found at android.R.id.content, and each screen is then
 * restarted and resumed. idle() advances the main looper so that posted work, such as recreations
 * and broadcast handling, runs when the test chooses. The first test covers font scale, battery
 * and home texts, the app column count and the home-editing entry; the second shows that a reload
 * after an app removal comes at once while the column change waits a resume.
 */
package com.synerix.grandphone.settings;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.applist.AppListActivity;
import com.synerix.grandphone.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsReachTheOpenScreens() {
		PhoneData.start();
		ActivityController<HomeActivity> homeC = Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<AppListActivity> listC = Robolectric.buildActivity(AppListActivity.class).setup();
		HomeActivity home = homeC.get();
		AppListActivity list0 = listC.get();
		// Settings is opened from the home menu, and that same intent is used to build
		// SettingsActivity.
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
		// Both screens are paused and stopped as if covered by settings, so they only see the
		// changes on restart.
		homeC.pause().stop();
		listC.pause().stop();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
		PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) prefs.findPreference("pref_font")).setValue("2.0");
		((CheckBoxPreference) prefs.findPreference("pref_battery_text")).setChecked(true);
		((CheckBoxPreference) prefs.findPreference("pref_battery_text")).setChecked(false);
		((CheckBoxPreference) prefs.findPreference("home_text_show")).setChecked(false);
		((ListPreference) prefs.findPreference("pref_app_column")).setValue("3");

		// The list takes the new column count on its resume, before its posted recreation runs.
		listC.restart().resume();
		GridView grid = (GridView) listC.get().findViewById(R.id.gridVAppList);
		// Measuring at an exact 1080 px width lets the grid work out its column count, which
		// getNumColumns reports afterwards.
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
		assertEquals(3, grid.getNumColumns());
		homeC.restart().resume();
		// With pref_battery_text ending unchecked and home_text_show off, the battery text and
		// both home labels are GONE after the resume.
		assertEquals(View.GONE, home.findViewById(R.id.textVHomeBattery).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.textVHomeApp1).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.textVHomeAppList).getVisibility());

		// Font: each open screen is recreated once, with the chosen scale.
		idle();
		HomeActivity newHome = homeC.get();
		// The font change recreates both screens, so the controllers now hold new instances, and
		// home has fontScale 2.0 from pref_font "2.0".
		assertNotSame(home, newHome);
		assertNotSame(list0, listC.get());
		assertEquals(2.0f, newHome.getResources().getConfiguration().fontScale, 0.001f);
		// Resuming again with no new change leaves the same instance in place.
		homeC.pause().resume();
		idle();
		assertSame(newHome, homeC.get());
		// A later change recreates the screen again.
		((ListPreference) prefs.findPreference("pref_font")).setValue("1.0");
		homeC.pause().resume();
		idle();
		assertNotSame(newHome, homeC.get());
		assertEquals(1.0f, homeC.get().getResources().getConfiguration().fontScale, 0.001f);

		// The entry for home editing starts HomeActivity in edit mode.
		ListView list = (ListView) prefs.getView().findViewById(android.R.id.list);
		// Position 4 of the preference list is the home-editing entry; its intent starts
		// HomeActivity with editHome true.
		list.performItemClick(null, 4, 4);
		Intent edit = shadowOf(settings).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("editHome", false));
	}

	@Test
	public void removalReloadComesFirstAndTheColumnChangeWaits() {
		PhoneData.start();
		Application app = RuntimeEnvironment.getApplication();
		PhoneData.installApp("org.notes", "Notes");
		// Home loads the installed apps that the list shows.
		Robolectric.buildActivity(HomeActivity.class).setup();
		ActivityController<AppListActivity> listC = Robolectric.buildActivity(AppListActivity.class).setup();
		GridView grid = (GridView) listC.get().findViewById(R.id.gridVAppList);
		// The grid has two entries before the removal and one after it.
		assertEquals(2, grid.getAdapter().getCount());
		listC.pause().stop();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		((ListPreference) prefs.findPreference("pref_app_column")).setValue("1");
		shadowOf(app.getPackageManager()).deletePackage("org.notes");
		// Robolectric registers manifest receivers by action only, so the broadcast carries no data.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED));
		// Lets the manifest receiver handle the removal broadcast before the list comes back.
		idle();
		listC.restart().resume();
		grid = (GridView) listC.get().findViewById(R.id.gridVAppList);
		assertEquals(1, grid.getAdapter().getCount());
		grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
		// The first resume already shows one entry and one column, yet changeAppColumn is still
		// true; it becomes false only after the next pause and resume.
		assertEquals(1, grid.getNumColumns());
		assertTrue(AppListActivity.changeAppColumn);
		listC.pause().resume();
		assertFalse(AppListActivity.changeAppColumn);
	}

	private static void idle() {
		// Advances the paused main looper clock by 10 ms, running everything posted until then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
	}
}
