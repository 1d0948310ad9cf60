/*
 * Checks the favourite-app list kept in the favAppList preference. Edits made through
 * addItemFavList and removeItemFavList stay pending until commitFavList writes them or
 * revokeFavList drops them. setDefaultFavList seeds the list only when no value is saved.
 */
package com.synerix.grandphone.home;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.synerix.grandphone.MyPreferencesValues;
import com.synerix.grandphone.PhoneData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Favourite apps, saved as package names between ';' separators. */
@RunWith(RobolectricTestRunner.class)
public class PackageInformationTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void favouritesCommitOrRevoke() {
		PhoneData.start();
		PackageInformation.addItemFavList(app, "com.a");
		PackageInformation.addItemFavList(app, "com.ab");
		// Adding com.a again and removing it once leaves no com.a, while com.ab, which starts with
		// com.a, survives.
		PackageInformation.addItemFavList(app, "com.a");
		PackageInformation.removeItemFavList(app, "com.a");
		PackageInformation.commitFavList(app);
		assertEquals(";com.ab;", saved());
		PackageInformation.addItemFavList(app, "com.c");
		PackageInformation.removeItemFavList(app, "com.ab");
		// Revoke discards both pending edits, so the later commit holds com.ab plus only com.d.
		PackageInformation.revokeFavList(app);
		PackageInformation.addItemFavList(app, "com.d");
		PackageInformation.commitFavList(app);
		assertEquals(";com.ab;com.d;", saved());
	}

	@Test
	public void defaultFavouritesAreSeededOnce() {
		PhoneData.start();
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA), camera);
		// Committing an empty list saves a lone separator, which counts as a saved list, so the
		// seeding that follows leaves it unchanged.
		PackageInformation.commitFavList(app);
		PackageInformation.setDefaultFavList(app);
		assertEquals(";", saved());
		// With the key removed, the seeded list starts with the package found for the still-image
		// camera intent.
		new MyPreferencesValues(app).removePreferencesValue("favAppList");
		PackageInformation.setDefaultFavList(app);
		assertTrue(saved().startsWith(";com.example.camera;"));
	}

	private String saved() {
		return new MyPreferencesValues(app).getPreferencesValue("favAppList");
	}
}
