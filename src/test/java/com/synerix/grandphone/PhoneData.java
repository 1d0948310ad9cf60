/*
 * Test fixture shared by the test classes. start resets the static flags and lists that the app
 * keeps between Robolectric tests, and registers the phone content providers. The other methods
 * install launcher apps and insert contacts, contact data rows, calls and inbox messages through
 * the application's content resolver. settle then drives the main looper so the app's loaders
 * deliver what was inserted. Tests call start first, seed their data, and settle before asserting.
 */
package com.synerix.grandphone;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.synerix.grandphone.applist.AppListActivity;
import com.synerix.grandphone.home.HomeFragment;
import com.synerix.grandphone.home.PackageInformation;
import com.synerix.grandphone.phone.ServiceReceiver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: registers the stand-in phone providers, seeds them, and lets the background
 * loaders finish.
 */
public class PhoneData {

	/**
	 * Registers the providers and clears the app's process-wide state, which Robolectric keeps
	 * from one test to the next.
	 */
	public static void start() {
		HomeStart.registerPhoneProviders();
		StaticVariables.callHistoryModels = null;
		StaticVariables.callHistoryStateChanged = false;
		StaticVariables.missingCallAlert = false;
		StaticVariables.cancelMissingCallNotification = false;
		StaticVariables.messageAlert = false;
		StaticVariables.fontChanged = false;
		StaticVariables.fontChangedMap = null;
		HomeFragment.contactFavList = null;
		HomeFragment.favoriChanged = false;
		HomeFragment.changeAppPack = false;
		// These three are set true, unlike the other flags, so a screen that checks them on resume
		// treats the battery text and app-name settings as changed.
		HomeFragment.batteryTextChanged = true;
		HomeFragment.batteryTextStatusValue = true;
		HomeFragment.showAppsNameChanged = true;
		AppListActivity.appRemoved = false;
		ServiceReceiver.phoneListener = null;
		AppListActivity.changeAppColumn = false;
		PackageInformation.revokeFavList(RuntimeEnvironment.getApplication());
	}

	/** Installs an app with a launcher activity; returns that activity. */
	public static ComponentName installApp(String packageName, String label) {
		// Registers a package, then gives it a Main activity with a MAIN/LAUNCHER filter. The
		// label is set on both the package and the activity, so the app shows under that label
		// whichever of the two the name is read from.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		packages.installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packages.addActivityIfNotPresent(main).nonLocalizedLabel = label;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packages.addIntentFilterForActivity(main, launcher);
		return main;
	}

	public static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/** Runs the main looper until the loaders' background work has been delivered. */
	public static void settle() {
		// Thirty rounds of idle, each followed by a 5 ms sleep, give at least 150 ms for work on
		// background threads to post back to the main looper. An interrupt ends the wait early.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Adds a contact with one mobile number (or none for null); returns its id. */
	public static long contact(String name, boolean starred, String number) {
		ContentValues values = new ContentValues();
		values.put("display_name", name);
		values.put("starred", starred ? 1 : 0);
		// The last segment of the returned Uri is the new row id, which is parsed back to a long.
		// A null number adds no data row.
		long id = Long.parseLong(resolver().insert(ContactsContract.Contacts.CONTENT_URI, values).getLastPathSegment());
		if (number != null)
			data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, "2");
		return id;
	}

	public static void data(long contactId, String mimetype, String data1, String data2) {
		ContentValues values = new ContentValues();
		values.put("contact_id", contactId);
		values.put("mimetype", mimetype);
		values.put("data1", data1);
		values.put("data2", data2);
		resolver().insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "data"), values);
	}

	/** The lookup Uri the app builds for a contact seeded here. */
	public static Uri lookupUri(long contactId) {
		// The lookup key is the string key followed by the id, so id 7 gives key7. Tests compare
		// this Uri with the one an opened contact screen receives.
		return ContactsContract.Contacts.getLookupUri(contactId, "key" + contactId);
	}

	/** Adds a call; isNew marks a missed call the user has not seen. */
	public static void call(String number, String name, int type, long date, boolean isNew) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", name);
		values.put("type", type);
		values.put("date", date);
		// Every call is stored with a 65-second duration, which CommonFunctions formats as 1 min 5
		// sec.
		values.put("duration", 65);
		values.put("new", isNew ? 1 : 0);
		resolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	public static void sms(String address, boolean read) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", "hello");
		values.put("read", read ? 1 : 0);
		// Each message goes into the inbox with the same body; a read value of 0 marks it unread.
		resolver().insert(Uri.parse("content://sms/inbox"), values);
	}
}
