/*
 * Robolectric tests of the app list screen. Each test starts with three installed launcher apps
 * and the list opened by tapping Apps on home. Helpers read the grid back as the user sees it, as
 * a name plus a star, and tap a cell by app name. The tests cover search and launch, the column
 * setting, saving or cancelling favourites in star mode, and dropping an uninstalled app once the
 * removal broadcast has been handled.
 */
package com.synerix.grandphone.applist;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.home.HomeActivity;
import com.synerix.grandphone.home.InfoObject;
import com.synerix.grandphone.home.PackageInformation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowPackageManager packages = shadowOf(app.getPackageManager());
	private ActivityController<AppListActivity> controller;
	private AppListActivity list;

	/** Three launcher apps installed, then the app list opened from home's Apps button. */
	@Before
	public void openAppList() {
		PhoneData.start();
		for (String name : new String[] { "Notes", "Clock", "Maps" })
			PhoneData.installApp("com.example." + name.toLowerCase(), name);
		// An empty favourites list is saved, so home's first-run seeding (whose selector intents
		// Robolectric resolves to any launcher app) stars nothing.
		PackageInformation.commitFavList(app);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layoutHomeAppList).performClick();
		// The intent that home started is replayed into a new AppListActivity, so the list
		// receives whatever extras home put on it.
		controller = Robolectric.buildActivity(AppListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		list = controller.get();
	}

	@Test
	public void gridSearchAndLaunch() {
		// Names come in alphabetical order with Launcher among them, and two columns is the
		// default.
		assertEquals("Clock, Launcher, Maps, Notes, ", shown());
		assertEquals(2, grid().getNumColumns());
		EditText search = list.findViewById(R.id.editTAppSearch);
		// Search matches anywhere in the name, regardless of case: TE finds only Notes.
		search.setText("TE");
		assertEquals("Notes, ", shown());
		assertEquals(View.VISIBLE, list.findViewById(R.id.imageVAppListClose).getVisibility());
		list.findViewById(R.id.imageVAppListClose).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(View.GONE, list.findViewById(R.id.imageVAppListClose).getVisibility());
		assertEquals("Clock, Launcher, Maps, Notes, ", shown());
		tap("Maps");
		assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"),
				shadowOf(list).getNextStartedActivity().getComponent());

		// Both the saved value and the changeAppColumn flag are set, and the pause and resume let
		// the screen act on them. With one column, each cell becomes a horizontal row.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_app_column", "1").commit();
		AppListActivity.changeAppColumn = true;
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, grid().getNumColumns());
		LinearLayout row = (LinearLayout) grid().getAdapter().getView(0, null, grid());
		assertEquals(LinearLayout.HORIZONTAL, row.getOrientation());
	}

	@Test
	public void starModeSavesOrDropsFavourites() {
		// In star mode a tap toggles a star instead of launching the app. Save puts the starred
		// apps first, Cancel drops unsaved taps, and Back also drops them but leaves the activity
		// open.
		shadowOf(list).clickMenuItem(R.id.fav_settings);
		assertEquals(View.VISIBLE, list.findViewById(R.id.layoutAppListFavApprove).getVisibility());
		tap("Notes");
		list.findViewById(R.id.buttonAppListSave).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.layoutAppListFavApprove).getVisibility());
		assertEquals("Notes*, Clock, Launcher, Maps, ", shown());
		// getInstalledApps returns the saved favourite first, checked here by package name.
		assertEquals("com.example.notes", new PackageInformation(app).getInstalledApps(app).get(0).name);

		list.findViewById(R.id.imageVAppListFavorites).performClick();
		tap("Notes");
		tap("Clock");
		list.findViewById(R.id.buttonAppListCancel).performClick();
		assertEquals("Notes*, Clock, Launcher, Maps, ", shown());

		list.findViewById(R.id.imageVAppListFavorites).performClick();
		tap("Maps");
		list.onBackPressed();
		assertFalse(list.isFinishing());
		assertEquals("Notes*, Clock, Launcher, Maps, ", shown());
		// Save after Back finds nothing pending, so Maps stays unstarred.
		list.findViewById(R.id.buttonAppListSave).performClick();
		assertEquals("Notes*, Clock, Launcher, Maps, ", shown());
	}

	@Test
	public void removedAppLeavesTheListOnNextResume() throws Exception {
		ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Main");
		// The app is taken out of the package manager first, so it is no longer found when the
		// list is rebuilt.
		packages.clearIntentFilterForActivity(maps);
		packages.removePackage(maps.getPackageName());
		// The system hands the broadcast to the receivers the manifest declares for it.
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.maps"));
		// Each receiver class that the manifest registers for this broadcast is built by
		// reflection and called directly with the removal intent.
		for (ResolveInfo receiver : app.getPackageManager().queryBroadcastReceivers(removed, 0))
			((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance()).onReceive(app, removed);
		controller.pause().resume();
		assertEquals("Clock, Launcher, Notes, ", shown());
	}

	private GridView grid() {
		return list.findViewById(R.id.gridVAppList);
	}

	/** The grid's cells as the user sees them: name, and '*' where a star shows. */
	private String shown() {
		// Cells are built fresh through the adapter, so the result reflects the adapter's data and
		// star state rather than views on screen. Every entry ends with a comma and a space, the
		// last one included.
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			View cell = grid().getAdapter().getView(i, null, grid());
			shown.append(((TextView) cell.findViewById(R.id.textVAppListItem)).getText());
			shown.append(cell.findViewById(R.id.imageVAppListStar).getVisibility() == View.VISIBLE ? "*, " : ", ");
		}
		return shown.toString();
	}

	private void tap(String name) {
		// Clicks every cell whose InfoObject appname matches; an unknown name clicks nothing.
		for (int i = 0; i < grid().getAdapter().getCount(); i++) {
			if (name.equals(((InfoObject) grid().getAdapter().getItem(i)).appname))
				grid().performItemClick(grid().getAdapter().getView(i, null, grid()), i, i);
		}
	}
}
