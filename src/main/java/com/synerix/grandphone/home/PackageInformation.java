package com.synerix.grandphone.home;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.widget.Toast;

import com.synerix.grandphone.MyPreferencesValues;
import com.synerix.grandphone.R;
import com.synerix.grandphone.phone.FavActivity;
import com.synerix.grandphone.phone.PhoneActivity;
import com.synerix.grandphone.phone.PhoneMainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The installed apps, the six built-in apps of the home slots, and the favourite apps.
 * Favourites are saved as package names between ';' separators, so a saved empty list (";")
 * differs from a list never saved ("").
 */
public class PackageInformation {

	public static final String phoneAppCode = "grandphone.phone";
	public static final String favAppCode = "grandphone.fav";
	public static final String cameraAppCode = "grandphone.camera";
	public static final String messageAppCode = "grandphone.message";
	public static final String contactAppCode = "grandphone.contact";
	public static final String galleryAppCode = "grandphone.gallery";

	private static final String FAV_LIST_KEY = "favAppList";

	public static ArrayList<InfoObject> appListFull;

	/** Favourites being edited in the app list; null while no change is pending. */
	private static String favListPending;

	public PackageInformation(Context context) {
	}

	/**
	 * The launcher activities of the installed apps, favourites first, then by name.
	 */
	public ArrayList<InfoObject> getInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		String favList = getSavedFavList(context);
		ArrayList<InfoObject> apps = new ArrayList<>();
		for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
			InfoObject app = new InfoObject();
			app.appname = info.loadLabel(pm).toString();
			app.name = info.activityInfo.packageName;
			app.icon = info.loadIcon(pm);
			app.fav = favList.contains(";" + app.name + ";");
			apps.add(app);
		}
		Collections.sort(apps, new Comparator<InfoObject>() {
			@Override
			public int compare(InfoObject a, InfoObject b) {
				if (a.fav != b.fav)
					return a.fav ? -1 : 1;
				return a.appname.compareToIgnoreCase(b.appname);
			}
		});
		return apps;
	}

	public static InfoObject getGrandPhoneApp(Context context, String appCode) {
		InfoObject app = new InfoObject();
		app.name = appCode;
		app.defaultApp = true;
		int label, icon;
		if (phoneAppCode.equals(appCode)) {
			label = R.string.app_phone;
			icon = R.drawable.home_app_phone;
		} else if (favAppCode.equals(appCode)) {
			label = R.string.app_favorites;
			icon = R.drawable.home_app_favorites;
		} else if (cameraAppCode.equals(appCode)) {
			label = R.string.app_camera;
			icon = R.drawable.home_app_camera;
		} else if (messageAppCode.equals(appCode)) {
			label = R.string.app_messages;
			icon = R.drawable.home_app_messages;
		} else if (contactAppCode.equals(appCode)) {
			label = R.string.app_contacts;
			icon = R.drawable.home_app_contacts;
		} else {
			label = R.string.app_gallery;
			icon = R.drawable.home_app_gallery;
		}
		app.appname = context.getString(label);
		app.icon = context.getResources().getDrawable(icon);
		return app;
	}

	/**
	 * The app saved in a home slot: a built-in code or an installed package. Null for an empty
	 * value or a package that is no longer installed.
	 */
	public static InfoObject getApplicationFromName(Context context, String name) {
		if (name == null || name.length() == 0)
			return null;
		if (getGrandPhoneIntent(context, name) != null)
			return getGrandPhoneApp(context, name);
		PackageManager pm = context.getPackageManager();
		try {
			ApplicationInfo appInfo = pm.getApplicationInfo(name, 0);
			InfoObject app = new InfoObject();
			app.name = name;
			app.appname = pm.getApplicationLabel(appInfo).toString();
			app.icon = pm.getApplicationIcon(appInfo);
			app.fav = getSavedFavList(context).contains(";" + name + ";");
			return app;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The intent that opens a built-in app, or null for a code that is not built in.
	 */
	private static Intent getGrandPhoneIntent(Context context, String appCode) {
		if (phoneAppCode.equals(appCode))
			return new Intent(context, PhoneMainActivity.class);
		if (favAppCode.equals(appCode))
			return new Intent(context, FavActivity.class);
		if (contactAppCode.equals(appCode))
			return new Intent(context, PhoneActivity.class).putExtra(PhoneActivity.BUNDLE_PHONE_ID,
					PhoneActivity.CONTACTS);
		if (cameraAppCode.equals(appCode))
			return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
		if (messageAppCode.equals(appCode))
			return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		if (galleryAppCode.equals(appCode))
			return Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_GALLERY);
		return null;
	}

	public static void launchApplication(Context context, InfoObject info) {
		Intent intent = getGrandPhoneIntent(context, info.name);
		if (intent == null)
			intent = context.getPackageManager().getLaunchIntentForPackage(info.name);
		try {
			if (intent == null)
				throw new ActivityNotFoundException(info.name);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.no_intent_found, Toast.LENGTH_SHORT).show();
		}
	}

	private static String getSavedFavList(Context context) {
		return new MyPreferencesValues(context).getPreferencesValue(FAV_LIST_KEY);
	}

	private static String getFavListPending(Context context) {
		if (favListPending == null)
			favListPending = getSavedFavList(context).length() == 0 ? ";" : getSavedFavList(context);
		return favListPending;
	}

	public static void addItemFavList(Context context, String packageName) {
		if (!getFavListPending(context).contains(";" + packageName + ";"))
			favListPending = favListPending + packageName + ";";
	}

	public static void removeItemFavList(Context context, String packageName) {
		favListPending = getFavListPending(context).replace(";" + packageName + ";", ";");
	}

	public static void commitFavList(Context context) {
		new MyPreferencesValues(context).putPreferencesValue(FAV_LIST_KEY, getFavListPending(context));
		favListPending = null;
	}

	public static void revokeFavList(Context context) {
		favListPending = null;
	}

	/**
	 * On the first run, the apps that open the phone's camera, messages and gallery become the
	 * favourites; a list saved before is left alone.
	 */
	public static void setDefaultFavList(Context context) {
		if (getSavedFavList(context).length() > 0)
			return;
		String favList = ";";
		PackageManager pm = context.getPackageManager();
		for (String appCode : new String[] { cameraAppCode, messageAppCode, galleryAppCode }) {
			ResolveInfo info = pm.resolveActivity(getGrandPhoneIntent(context, appCode), 0);
			if (info != null && !favList.contains(";" + info.activityInfo.packageName + ";"))
				favList = favList + info.activityInfo.packageName + ";";
		}
		new MyPreferencesValues(context).putPreferencesValue(FAV_LIST_KEY, favList);
	}
}
