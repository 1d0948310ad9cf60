/*
 * Robolectric tests of what the home screen shows and opens. They cover the six default slots with
 * their names and icons, hiding app names through the home_text_show setting, and saved slot
 * values that fall back to defaults. They also cover what each slot, the time area and Apps start,
 * and the favourite contacts strip. Tests that change state after setup raise the matching static
 * flag and pause and resume the activity, so the screen reloads.
 */
package com.synerix.grandphone.home;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.MyPreferencesValues;
import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.applist.AppListActivity;
import com.synerix.grandphone.phone.PhoneActivity;
import com.synerix.grandphone.phone.PhoneMainActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * The name views of the six slots and of the Apps button, which home_text_show hides or shows
	 * together.
	 */
	private static final int[] NAMES = { R.id.textVHomeApp1, R.id.textVHomeApp2, R.id.textVHomeApp3,
			R.id.textVHomeApp4, R.id.textVHomeApp5, R.id.textVHomeApp6, R.id.textVHomeAppList };
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void homeShowsTheSixDefaultSlots() {
		PhoneData.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		int[] icons = { R.id.imageVHomeApp1, R.id.imageVHomeApp2, R.id.imageVHomeApp3, R.id.imageVHomeApp4,
				R.id.imageVHomeApp5, R.id.imageVHomeApp6 };
		int[] images = { R.drawable.home_app_phone, R.drawable.home_app_favorites, R.drawable.home_app_camera,
				R.drawable.home_app_messages, R.drawable.home_app_contacts, R.drawable.home_app_gallery };
		String[] names = { "Phone", "Favourites", "Camera", "Messages", "Contacts", "Gallery" };
		for (int i = 0; i < icons.length; i++) {
			assertEquals(names[i], text(home, NAMES[i]));
			ImageView icon = home.findViewById(icons[i]);
			// Icons are compared by the drawable resource they were created from.
			assertEquals(images[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void appNamesFollowTheSetting() {
		PhoneData.start();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("home_text_show", false).commit();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		for (int id : NAMES)
			assertEquals(View.GONE, home.get().findViewById(id).getVisibility());
		// With names hidden, the Apps button still shows its icon.
		ImageView appsIcon = (ImageView) ((ViewGroup) home.get().findViewById(R.id.layoutHomeAppList)).getChildAt(0);
		assertTrue(appsIcon.isShown() && appsIcon.getDrawable() != null);
		// A recreated home (font change, rotation) follows the setting too.
		home.recreate();
		for (int id : NAMES)
			assertEquals(View.GONE, home.get().findViewById(id).getVisibility());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("home_text_show", true).commit();
		// Raising showAppsNameChanged does what SettingsFragment does when this key changes.
		HomeFragment.showAppsNameChanged = true;
		home.pause().resume();
		for (int id : NAMES)
			assertEquals(View.VISIBLE, home.get().findViewById(id).getVisibility());
	}

	@Test
	public void savedSlotsFallBackToTheDefaultApp() {
		PhoneData.start();
		MyPreferencesValues saved = new MyPreferencesValues(app);
		// Three slots are saved with an uninstalled package, an empty string and the contacts
		// code. The first two fall back to the slot's default, and the code selects the built-in
		// Contacts.
		saved.putPreferencesValue(MyPreferencesValues.homeApp1, "com.example.gone");
		saved.putPreferencesValue(MyPreferencesValues.homeApp2, "");
		saved.putPreferencesValue(MyPreferencesValues.homeApp6, PackageInformation.contactAppCode);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("Phone", text(home, R.id.textVHomeApp1));
		assertEquals("Favourites", text(home, R.id.textVHomeApp2));
		assertEquals("Contacts", text(home, R.id.textVHomeApp6));
	}

	@Test
	public void slotsTimeAndAppsOpenWhatTheyHold() {
		PhoneData.start();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		assertEquals(PhoneMainActivity.class.getName(), click(home, R.id.layoutHomeApp1).getComponent().getClassName());
		assertEquals(PhoneMainActivity.class.getName(), click(home, R.id.relativeLHomeTime).getComponent().getClassName());
		assertEquals(AppListActivity.class.getName(), click(home, R.id.layoutHomeAppList).getComponent().getClassName());
		// The camera slot starts by action rather than by component.
		assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, click(home, R.id.layoutHomeApp3).getAction());

		ComponentName main = PhoneData.installApp("com.example.notes", "Notes");
		// Changing a slot takes both the saved package and changeAppPack, followed by a resume.
		new MyPreferencesValues(app).putPreferencesValue(MyPreferencesValues.homeApp3, main.getPackageName());
		HomeFragment.changeAppPack = true;
		controller.pause().resume();
		assertEquals("Notes", text(home, R.id.textVHomeApp3));
		assertEquals(main, click(home, R.id.layoutHomeApp3).getComponent());

		// Uninstalled while shown: the tap says so instead of opening anything.
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		// The package goes away after the slot was drawn, so the tap starts nothing and shows the
		// no_intent_found toast instead.
		packages.clearIntentFilterForActivity(main);
		packages.removePackage(main.getPackageName());
		assertNull(click(home, R.id.layoutHomeApp3));
		assertEquals(app.getString(R.string.no_intent_found), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteContactsShowAndOpen() {
		PhoneData.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		PhoneData.settle();
		// With no starred contacts, the prompt opens PhoneActivity on its contacts page in
		// favourites mode.
		Intent add = click(home, R.id.textVPleaseAddFavorite);
		assertEquals(PhoneActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("contacts", add.getStringExtra("phoneId"));
		assertTrue(add.getBooleanExtra("FavScreen", false));

		// Five starred contacts and one unstarred one are added. Only four show, in name order
		// (Ann Baker, Bob, Cem, Dan), so Eve drops off and Al never qualifies.
		PhoneData.contact("Dan", true, null);
		long bob = PhoneData.contact("Bob", true, null);
		PhoneData.contact("Ann Baker", true, null);
		PhoneData.contact("Eve", true, null);
		PhoneData.contact("Al", false, null);
		PhoneData.contact("Cem", true, null);
		PhoneData.settle();
		assertEquals(View.GONE, home.findViewById(R.id.textVPleaseAddFavorite).getVisibility());
		int[] names = { R.id.textVFavItem1, R.id.textVFavItem2, R.id.textVFavItem3, R.id.textVFavItem4 };
		String[] shown = { "Ann Baker", "Bob", "Cem", "Dan" };
		for (int i = 0; i < names.length; i++)
			assertEquals(shown[i], text(home, names[i]));
		// The two-word name gives two initials, AB, in the placeholder of the first favourite.
		assertEquals("AB", text(home, R.id.textVFavItemDef1));
		Intent open = click(home, R.id.layoutHomeFavItem2);
		assertEquals(ContactDetailActivity.class.getName(), open.getComponent().getClassName());
		// The second favourite is Bob, and the detail screen gets his lookup Uri and his id as a
		// string.
		assertEquals(PhoneData.lookupUri(bob), open.getData());
		assertEquals(String.valueOf(bob), open.getStringExtra(ContactDetailFragment.EXTRA_CONTACT_ID));
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private static Intent click(HomeActivity home, int id) {
		// Returns the next activity the home started, or null when the click started none.
		home.findViewById(id).performClick();
		return shadowOf(home).getNextStartedActivity();
	}
}
