/*
 * Builds the launcher's home screen: six app slots and a time area whose apps come from
 * preferences, up to four starred-contact tiles, and live battery, signal, SMS and missed-call
 * indicators. onCreateView binds the views, resolves each slot to an InfoObject pack (falling back
 * to a built-in app), starts the starred-contacts loader, and registers receivers and content
 * observers that onDestroyView unregisters. Public static flags are set from outside to ask for a
 * refresh; onResume clears each one and redraws only that part. With editHome set, tapping a slot
 * records its preference key in editAppKey and opens HomeEditAppListFragment instead of launching
 * the app.
 */
package com.synerix.grandphone.home;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.BaseFragment;
import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.HomeEditAppListFragment;
import com.synerix.grandphone.MyPreferencesValues;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.applist.AppListActivity;
import com.synerix.grandphone.phone.ContactsModel;
import com.synerix.grandphone.phone.MissedCallsContentObserver;
import com.synerix.grandphone.phone.MySignalStateListener;
import com.synerix.grandphone.phone.PhoneActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailFragment;
import com.synerix.grandphone.phone.contactslist.util.ImageLoader;
import com.synerix.grandphone.phone.contactslist.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class HomeFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Passed to BatteryReceiver together with the percentage text and charging icon, which redraw
	 * all three on each battery change.
	 */
	public ImageView imageVHomeBattery;
	private ImageView imageVHomeBatteryCharging, imageVHomeSignal;
	private TextView textVHomeBattery;
	private TextView textVHomeApp1, textVHomeApp2, textVHomeApp3, textVHomeApp4, textVHomeApp5, textVHomeApp6,
			textVHomeAppList;
	/**
	 * phoneLayout and messageLayout point at whichever slot layout currently holds the phone or
	 * message app, or are null when no slot does.
	 */
	private View layoutHomeApp1, layoutHomeApp2, layoutHomeApp3, layoutHomeApp4, layoutHomeApp5, layoutHomeApp6,
			phoneLayout, messageLayout;
	/** homeApp////Packs appCode pack modelleri tutar */
	private InfoObject homeAppTimePack, homeApp1Pack, homeApp2Pack, homeApp3Pack, homeApp4Pack, homeApp5Pack,
			homeApp6Pack;
	private ImageView imageVHomeApp1, imageVHomeApp2, imageVHomeApp3, imageVHomeApp4, imageVHomeApp5, imageVHomeApp6;
	private RelativeLayout relativeLHomeTime;
	/**
	 * Null means no SMS receiver is registered for this view; setSmsListener and onDestroyView use
	 * it as the registered/unregistered marker.
	 */
	private BroadcastReceiver receiverSms;
	/** Homescreendeki batarya değişimlerini dinler */
	private BatteryReceiver receiverBattery;
	/** Ekran kapandığında arama kaydı bildirimlerini iptal eder */
	private CancelCallLogNotificationReceiver receiverCallLogNotification;
	/**
	 * Created fresh in setGsmSignalListener and stopped with LISTEN_NONE in onDestroyView through
	 * the same telephonyManager.
	 */
	private MySignalStateListener signalStateListener;
	private MissedCallsContentObserver missedCallsObserver;
	private SMSObserver smsObserver;
	private TelephonyManager telephonyManager;
	/**
	 * Paired flags: onResume acts on batteryTextStatusValue only while batteryTextChanged is true,
	 * then clears batteryTextChanged.
	 */
	public static Boolean batteryTextChanged = true;
	public static Boolean batteryTextStatusValue = true;
	/**
	 * Starts true so the first onResume applies the "home_text_show" preference; onCreateView sets
	 * it true again for every new view.
	 */
	public static boolean showAppsNameChanged = true;
	/**
	 * Set to true elsewhere after a slot's app changes; onResume reloads the packs once and clears
	 * it, but only on the normal home.
	 */
	public static boolean changeAppPack = false;
	/** Preference key of the slot being edited; HomeActivity saves the picked app under it. */
	public static String editAppKey;
	/**
	 * Every receiver and observer is registered on this activity, so unregistering must also go
	 * through it.
	 */
	private BaseActivity context;
	private View view;
	private MyPreferencesValues preferencesValues;
	/**
	 * Read by onCreateView and onClick; it must be set through setEditHome before the view is
	 * created for the time area to be dimmed.
	 */
	private boolean editHome;
	private View layoutHomeFavItem1, layoutHomeFavItem2, layoutHomeFavItem3, layoutHomeFavItem4,
			layoutHomeFavContainer2;
	private ImageView imageVFavItem1, imageVFavItem2, imageVFavItem3, imageVFavItem4;
	private TextView textVFavItem1, textVFavItem2, textVFavItem3, textVFavItem4;

	private ImageLoader mImageLoader; // Handles loading the contact image in a background thread
	private TextView textVPleaseAddFavorite;// Burada görünecek yazı favorilere kişi ekle
	/**
	 * Static, so the list survives new views of this fragment; initView redraws from it without a
	 * query when it holds at least one contact.
	 */
	public static ArrayList<ContactsModel> contactFavList;
	public static boolean favoriChanged;// Favori değiştiğine dair kontrol.
	private boolean indexAnimation;
	/**
	 * Placeholder layouts and their texts, one per favorite tile, handed to setLayoutDefaultPhoto
	 * and loadImageWithLayout next to each image view.
	 */
	private View layoutFavItemDef1, layoutFavItemDef2, layoutFavItemDef3, layoutFavItemDef4;
	private TextView textVFavItemDef1, textVFavItemDef2, textVFavItemDef3, textVFavItemDef4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_home, container, false);
		context = (BaseActivity) getActivity();
		setAnaliticsScreen("HomeFragment");
		preferencesValues = new MyPreferencesValues(context);
		// addMob looks up the ad view inside view, so it must run after the inflate.
		addMob();
		// Favori listesi için
		mImageLoader = new ImageLoader(context, getListItemHeight()) {
			@Override
			protected Bitmap processBitmap(Object data) {
				// data is the lookup URI passed to loadImageWithLayout in fillFavListLayout;
				// getImageSize is the 80 dp size given to the constructor.
				return loadContactPhoto((Uri) data, getImageSize());
			}
		};
		mImageLoader.addImageCache(getActivity().getSupportFragmentManager(), 0.1f); // Favori listesi için
		// Order matters: initView binds the slot views that initDefaultApps writes icons and names
		// into. initDefaultApps must run before the observer below, because it is what sets
		// phoneLayout and messageLayout.
		initView();
		initDefaultApps();
		// Runs after initView, because relativeLHomeTime is bound there.
		if (editHome)
			initEditHomeScreen();
		// A new view starts with the layout's names, so onResume applies the setting to it.
		showAppsNameChanged = true;
		// The battery, SMS and screen-off registrations each skip themselves when their field is
		// non-null, so a second call for the same view adds nothing.
		setBatteryListener();
		setSmsListener();
		cancelCallLogNotifications();
		setGsmSignalListener();
		// The observer receives phoneLayout as it is at this moment. It is null when no slot holds
		// the phone app. A later initDefaultApps from onResume does not reach it.
		missedCallsObserver = new MissedCallsContentObserver(context, phoneLayout);
		// notifyForDescendants is true, so changes to any row under the call log URI reach the
		// observer.
		context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, missedCallsObserver);
		Handler handler = new Handler();
		smsObserver = new SMSObserver(context, handler, messageLayout);
		// Also registered with descendants, so a change anywhere under the combined mms-sms URI
		// reaches the observer on this handler's thread.
		context.getContentResolver().registerContentObserver(Uri.parse("content://mms-sms/"), true, smsObserver);
		return view;
	}

	/**
	 * For each slot, the stored name is resolved with getApplicationFromName; a null result falls
	 * back to a built-in app: time and slot 1 the phone, then favorites, camera, messages,
	 * contacts and gallery for slots 2 to 6. For example, if slot 4's stored name does not
	 * resolve, slot 4 shows the message app and messageLayout becomes layoutHomeApp4 unless an
	 * earlier slot also holds it.
	 */
	private void initDefaultApps() {
		String homeAppTime = preferencesValues.getPreferencesValue(MyPreferencesValues.homeAppTime);
		String homeApp1 = preferencesValues.getPreferencesValue(MyPreferencesValues.homeApp1);
		String homeApp2 = preferencesValues.getPreferencesValue(MyPreferencesValues.homeApp2);
		String homeApp3 = preferencesValues.getPreferencesValue(MyPreferencesValues.homeApp3);
		String homeApp4 = preferencesValues.getPreferencesValue(MyPreferencesValues.homeApp4);
		String homeApp5 = preferencesValues.getPreferencesValue(MyPreferencesValues.homeApp5);
		String homeApp6 = preferencesValues.getPreferencesValue(MyPreferencesValues.homeApp6);

		homeAppTimePack = PackageInformation.getApplicationFromName(context, homeAppTime);
		// The time area gets no icon or name here; its pack is only used when the area is tapped.
		if (homeAppTimePack == null) {
			homeAppTimePack = PackageInformation.getGrandPhoneApp(context, PackageInformation.phoneAppCode);
		}
		homeApp1Pack = PackageInformation.getApplicationFromName(context, homeApp1);
		if (homeApp1Pack == null) {
			homeApp1Pack = PackageInformation.getGrandPhoneApp(context, PackageInformation.phoneAppCode);
		}
		imageVHomeApp1.setImageDrawable(homeApp1Pack.icon);
		textVHomeApp1.setText(homeApp1Pack.appname);

		homeApp2Pack = PackageInformation.getApplicationFromName(context, homeApp2);
		if (homeApp2Pack == null) {
			homeApp2Pack = PackageInformation.getGrandPhoneApp(context, PackageInformation.favAppCode);
		}
		imageVHomeApp2.setImageDrawable(homeApp2Pack.icon);
		textVHomeApp2.setText(homeApp2Pack.appname);

		homeApp3Pack = PackageInformation.getApplicationFromName(context, homeApp3);
		if (homeApp3Pack == null) {
			homeApp3Pack = PackageInformation.getGrandPhoneApp(context, PackageInformation.cameraAppCode);
		}
		imageVHomeApp3.setImageDrawable(homeApp3Pack.icon);
		textVHomeApp3.setText(homeApp3Pack.appname);

		homeApp4Pack = PackageInformation.getApplicationFromName(context, homeApp4);
		if (homeApp4Pack == null) {
			homeApp4Pack = PackageInformation.getGrandPhoneApp(context, PackageInformation.messageAppCode);
		}
		imageVHomeApp4.setImageDrawable(homeApp4Pack.icon);
		textVHomeApp4.setText(homeApp4Pack.appname);

		homeApp5Pack = PackageInformation.getApplicationFromName(context, homeApp5);
		if (homeApp5Pack == null) {
			homeApp5Pack = PackageInformation.getGrandPhoneApp(context, PackageInformation.contactAppCode);
		}
		imageVHomeApp5.setImageDrawable(homeApp5Pack.icon);
		textVHomeApp5.setText(homeApp5Pack.appname);

		homeApp6Pack = PackageInformation.getApplicationFromName(context, homeApp6);
		if (homeApp6Pack == null) {
			homeApp6Pack = PackageInformation.getGrandPhoneApp(context, PackageInformation.galleryAppCode);
		}
		imageVHomeApp6.setImageDrawable(homeApp6Pack.icon);
		textVHomeApp6.setText(homeApp6Pack.appname);
		// Both lookups read the name of all six packs, so they must come after the last pack is
		// assigned.
		setMessageLayout();
		setPhoneLayout();
	}

	/**
	 * The first slot holding the phone app wins. If no slot matches, phoneLayout is null.
	 */
	private void setPhoneLayout() {
		// Calling equalsIgnoreCase on the constant means a pack whose name is null only fails to
		// match and throws nothing.
		if (PackageInformation.phoneAppCode.equalsIgnoreCase(homeApp1Pack.name))
			phoneLayout = layoutHomeApp1;
		else if (PackageInformation.phoneAppCode.equalsIgnoreCase(homeApp2Pack.name))
			phoneLayout = layoutHomeApp2;
		else if (PackageInformation.phoneAppCode.equalsIgnoreCase(homeApp3Pack.name))
			phoneLayout = layoutHomeApp3;
		else if (PackageInformation.phoneAppCode.equalsIgnoreCase(homeApp4Pack.name))
			phoneLayout = layoutHomeApp4;
		else if (PackageInformation.phoneAppCode.equalsIgnoreCase(homeApp5Pack.name))
			phoneLayout = layoutHomeApp5;
		else if (PackageInformation.phoneAppCode.equalsIgnoreCase(homeApp6Pack.name))
			phoneLayout = layoutHomeApp6;
		else
			phoneLayout = null;
	}

	/**
	 * Same rule as setPhoneLayout: the first matching slot wins, and with no match messageLayout
	 * is null.
	 */
	private void setMessageLayout() {

		// Checked in slot order 1 to 6, so if slots 2 and 5 both hold the message app,
		// messageLayout is layoutHomeApp2.
		if (PackageInformation.messageAppCode.equalsIgnoreCase(homeApp1Pack.name))
			messageLayout = layoutHomeApp1;
		else if (PackageInformation.messageAppCode.equalsIgnoreCase(homeApp2Pack.name))
			messageLayout = layoutHomeApp2;
		else if (PackageInformation.messageAppCode.equalsIgnoreCase(homeApp3Pack.name))
			messageLayout = layoutHomeApp3;
		else if (PackageInformation.messageAppCode.equalsIgnoreCase(homeApp4Pack.name))
			messageLayout = layoutHomeApp4;
		else if (PackageInformation.messageAppCode.equalsIgnoreCase(homeApp5Pack.name))
			messageLayout = layoutHomeApp5;
		else if (PackageInformation.messageAppCode.equalsIgnoreCase(homeApp6Pack.name))
			messageLayout = layoutHomeApp6;
		else
			messageLayout = null;
	}

	/**
	 * Only the time area is dimmed; it keeps its click listener, so onClick can still map it to
	 * the homeAppTime key.
	 */
	private void initEditHomeScreen() {
		CommonFunctions.setAlpha(relativeLHomeTime, 0);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onResume() {
		super.onResume();
		setAnaliticsScreen("HomeFragment");
		// Each static flag is set elsewhere to request a refresh and is cleared here first, so one
		// change causes one refresh.
		// The edit-mode home redraws its slots when the app list closes and its view is made
		// again, so it leaves the flag for the normal home.
		if (changeAppPack && !editHome) {
			changeAppPack = false;
			initDefaultApps();
		}
		// Shows or hides the battery percentage text according to the value last stored in
		// batteryTextStatusValue.
		if (batteryTextChanged) {
			batteryTextChanged = false;
			if (batteryTextStatusValue)
				textVHomeBattery.setVisibility(View.VISIBLE);
			else
				textVHomeBattery.setVisibility(View.GONE);
		}
		if (showAppsNameChanged) {
			showAppsNameChanged = false;
			// Applies to all seven labels, the app-list label included.
			if (getPrefShowText()) {
				setAppsNameVisibility(View.VISIBLE);
			} else {
				setAppsNameVisibility(View.GONE);
			}

		}
		// The reload is asynchronous; onLoadFinished replaces contactFavList and redraws the tiles
		// when the query returns.
		if (favoriChanged) {
			favoriChanged = false;
			getLoaderManager().restartLoader(ContactsQuery.QUERY_ID, null, this);
		}
		// While StaticVariables.messageAlert is false, the message slot is given its normal
		// selector background again; without a message slot nothing is done.
		if (!StaticVariables.messageAlert && messageLayout != null) {
			// View.setBackground exists only from API 16, so older devices go through the
			// deprecated setBackgroundDrawable.
			if (Utils.hasJB()) {
				messageLayout.setBackground(context.getResources().getDrawable(R.drawable.home_message_bg_selector));
			} else {
				messageLayout.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.home_message_bg_selector));
			}
		}
	}

	/**
	 * @return text gorunurlugu icin tercihleri getirir
	 */
	private boolean getPrefShowText() {
		// Defaults to true, so labels show until the user turns the setting off.
		boolean showTextValue = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("home_text_show", true);
		return showTextValue;
	}

	/**
	 * @param visiblity
	 *            isim gorunurlugu texti degistirir
	 */
	private void setAppsNameVisibility(int visiblity) {
		textVHomeApp1.setVisibility(visiblity);
		textVHomeApp2.setVisibility(visiblity);
		textVHomeApp3.setVisibility(visiblity);
		textVHomeApp4.setVisibility(visiblity);
		textVHomeApp5.setVisibility(visiblity);
		textVHomeApp6.setVisibility(visiblity);
		textVHomeAppList.setVisibility(visiblity);
	}

	/**
	 * SMS gelmesini dinleyen listener
	 */
	private void setSmsListener() {
		// Registers once per home view, at the highest priority.
		if (receiverSms == null) {
			// Listens for incoming SMS broadcasts with the highest priority an IntentFilter can
			// hold.
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			filter.setPriority(Integer.MAX_VALUE);
			// The receiver gets messageLayout as it is now; a later change of slots in onResume
			// does not update it.
			receiverSms = new SmsListener(context, messageLayout);
			context.registerReceiver(receiverSms, filter);
		}
	}

	/**
	 * @return her zaman false
	 */
	@SuppressWarnings("unused")
	private boolean controlMissedCall() {
		return false;
	}

	private void setGsmSignalListener() {
		// Not guarded by a null check like the receivers; it runs once per onCreateView and
		// onDestroyView stops it.
		signalStateListener = new MySignalStateListener(context, imageVHomeSignal);
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(signalStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	}

	/**
	 * listede gorunen olcu icin
	 */
	private int getListItemHeight() {
		// 80 dp in pixels, the target size for favorite photos in ImageLoader and
		// loadContactPhoto.
		int px = CommonFunctions.convertDipToPixel(context, 80);
		return px;
	}

	/**
	 * Görünümleri bağlar; favori listesi boşsa yükleyiciyi başlatır, doluysa listeyi doldurur
	 */
	private void initView() {
		imageVHomeBattery = (ImageView) view.findViewById(R.id.imageVHomeBattery);
		textVHomeBattery = (TextView) view.findViewById(R.id.textVHomeBattery);
		imageVHomeBatteryCharging = (ImageView) view.findViewById(R.id.imageVHomeBatteryCharging);
		imageVHomeSignal = (ImageView) view.findViewById(R.id.imageVHomeSignal);

		layoutHomeApp1 = view.findViewById(R.id.layoutHomeApp1);
		// Each slot, the app-list button and the time area share this fragment's onClick, which
		// tells them apart by view or id.
		layoutHomeApp1.setOnClickListener(this);
		textVHomeApp1 = (TextView) view.findViewById(R.id.textVHomeApp1);
		imageVHomeApp1 = (ImageView) view.findViewById(R.id.imageVHomeApp1);

		layoutHomeApp2 = view.findViewById(R.id.layoutHomeApp2);
		layoutHomeApp2.setOnClickListener(this);
		textVHomeApp2 = (TextView) view.findViewById(R.id.textVHomeApp2);
		imageVHomeApp2 = (ImageView) view.findViewById(R.id.imageVHomeApp2);

		layoutHomeApp3 = view.findViewById(R.id.layoutHomeApp3);
		layoutHomeApp3.setOnClickListener(this);
		textVHomeApp3 = (TextView) view.findViewById(R.id.textVHomeApp3);
		imageVHomeApp3 = (ImageView) view.findViewById(R.id.imageVHomeApp3);

		layoutHomeApp4 = view.findViewById(R.id.layoutHomeApp4);
		layoutHomeApp4.setOnClickListener(this);
		textVHomeApp4 = (TextView) view.findViewById(R.id.textVHomeApp4);
		imageVHomeApp4 = (ImageView) view.findViewById(R.id.imageVHomeApp4);

		layoutHomeApp5 = view.findViewById(R.id.layoutHomeApp5);
		layoutHomeApp5.setOnClickListener(this);
		textVHomeApp5 = (TextView) view.findViewById(R.id.textVHomeApp5);
		imageVHomeApp5 = (ImageView) view.findViewById(R.id.imageVHomeApp5);

		layoutHomeApp6 = view.findViewById(R.id.layoutHomeApp6);
		layoutHomeApp6.setOnClickListener(this);
		textVHomeApp6 = (TextView) view.findViewById(R.id.textVHomeApp6);
		imageVHomeApp6 = (ImageView) view.findViewById(R.id.imageVHomeApp6);

		View layoutHomeAppList = view.findViewById(R.id.layoutHomeAppList);
		layoutHomeAppList.setOnClickListener(this);
		textVHomeAppList = (TextView) view.findViewById(R.id.textVHomeAppList);

		relativeLHomeTime = (RelativeLayout) view.findViewById(R.id.relativeLHomeTime);
		relativeLHomeTime.setOnClickListener(this);

		textVPleaseAddFavorite = (TextView) view.findViewById(R.id.textVPleaseAddFavorite);

		layoutHomeFavItem1 = view.findViewById(R.id.layoutHomeFavItem1);
		imageVFavItem1 = (ImageView) view.findViewById(R.id.imageVFavItem1);
		textVFavItem1 = (TextView) view.findViewById(R.id.textVFavItem1);

		layoutHomeFavItem2 = view.findViewById(R.id.layoutHomeFavItem2);
		layoutFavItemDef1 = view.findViewById(R.id.layoutFavItemDef1);
		textVFavItemDef1 = (TextView) view.findViewById(R.id.textVFavItemDef1);
		imageVFavItem2 = (ImageView) view.findViewById(R.id.imageVFavItem2);
		textVFavItem2 = (TextView) view.findViewById(R.id.textVFavItem2);

		layoutHomeFavContainer2 = view.findViewById(R.id.layoutHomeFavContainer2);

		layoutFavItemDef2 = view.findViewById(R.id.layoutFavItemDef2);
		textVFavItemDef2 = (TextView) view.findViewById(R.id.textVFavItemDef2);

		layoutHomeFavItem3 = view.findViewById(R.id.layoutHomeFavItem3);
		imageVFavItem3 = (ImageView) view.findViewById(R.id.imageVFavItem3);
		textVFavItem3 = (TextView) view.findViewById(R.id.textVFavItem3);

		layoutFavItemDef3 = view.findViewById(R.id.layoutFavItemDef3);
		textVFavItemDef3 = (TextView) view.findViewById(R.id.textVFavItemDef3);

		layoutHomeFavItem4 = view.findViewById(R.id.layoutHomeFavItem4);
		imageVFavItem4 = (ImageView) view.findViewById(R.id.imageVFavItem4);
		textVFavItem4 = (TextView) view.findViewById(R.id.textVFavItem4);

		layoutFavItemDef4 = view.findViewById(R.id.layoutFavItemDef4);
		textVFavItemDef4 = (TextView) view.findViewById(R.id.textVFavItemDef4);
		// An empty cached list also triggers a query, so with no starred contacts every new view
		// queries again and fillFavListLayout then shows the prompt.
		if (contactFavList == null || contactFavList.size() == 0) {
			getLoaderManager().restartLoader(ContactsQuery.QUERY_ID, null, this);
		} else {
			fillFavListLayout();
		}
	}

	/**
	 * Contactfav icin...
	 */
	private void fillFavListLayout() {
		// All tiles are hidden first, so a list that shrank, for example from four contacts to
		// two, leaves no old tiles showing.
		layoutHomeFavItem1.setVisibility(View.GONE);
		layoutHomeFavItem2.setVisibility(View.GONE);
		layoutHomeFavItem3.setVisibility(View.GONE);
		layoutHomeFavItem4.setVisibility(View.GONE);
		layoutHomeFavContainer2.setVisibility(View.GONE);

		// Needs contactFavList to be non-null; both callers guarantee it, initView by checking its
		// size and onLoadFinished by assigning it first.
		if (contactFavList.size() == 0) {
			textVPleaseAddFavorite.setVisibility(View.VISIBLE);
			textVPleaseAddFavorite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The prompt opens the contacts screen of PhoneActivity in favorites mode so
					// the user can star a contact.
					Intent intent = new Intent(context, PhoneActivity.class);
					intent.putExtra("phoneId", "contacts");
					intent.putExtra("FavScreen", true);
					startActivity(intent);
				}
			});
		} else {
			textVPleaseAddFavorite.setVisibility(View.GONE);
		}
		if (contactFavList.size() >= 1) {
			layoutHomeFavItem1.setVisibility(View.VISIBLE);
			// The placeholder is filled from the name first; loadImageWithLayout then receives the
			// lookup URI, which ends in processBitmap and loadContactPhoto.
			CommonFunctions.setLayoutDefaultPhoto(context, layoutFavItemDef1, textVFavItemDef1, contactFavList.get(0)
					.getName());
			mImageLoader.loadImageWithLayout(contactFavList.get(0).getLookupUri(), imageVFavItem1, layoutFavItemDef1);

			textVFavItem1.setText(contactFavList.get(0).getName());
			// The listener reads contactFavList when clicked, not when bound, so it uses whatever
			// list is current.
			layoutHomeFavItem1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onContactSelected(contactFavList.get(0).getContactUri(), String.valueOf(contactFavList.get(0)
							.getId()));
				}
			});
		}
		if (contactFavList.size() >= 2) {
			layoutHomeFavItem2.setVisibility(View.VISIBLE);
			CommonFunctions.setLayoutDefaultPhoto(context, layoutFavItemDef2, textVFavItemDef2, contactFavList.get(1)
					.getName());
			mImageLoader.loadImageWithLayout(contactFavList.get(1).getLookupUri(), imageVFavItem2, layoutFavItemDef2);
			textVFavItem2.setText(contactFavList.get(1).getName());
			layoutHomeFavItem2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onContactSelected(contactFavList.get(1).getContactUri(), String.valueOf(contactFavList.get(1)
							.getId()));
				}
			});
		}
		if (contactFavList.size() >= 3) {
			layoutHomeFavItem3.setVisibility(View.VISIBLE);
			// The second container is shown only once there are three or more favorites; with one
			// or two it stays hidden.
			layoutHomeFavContainer2.setVisibility(View.VISIBLE);
			CommonFunctions.setLayoutDefaultPhoto(context, layoutFavItemDef3, textVFavItemDef3, contactFavList.get(2)
					.getName());
			mImageLoader.loadImageWithLayout(contactFavList.get(2).getLookupUri(), imageVFavItem3, layoutFavItemDef3);
			textVFavItem3.setText(contactFavList.get(2).getName());
			layoutHomeFavItem3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onContactSelected(contactFavList.get(2).getContactUri(), String.valueOf(contactFavList.get(2)
							.getId()));
				}
			});
		}
		if (contactFavList.size() >= 4) {
			layoutHomeFavItem4.setVisibility(View.VISIBLE);
			CommonFunctions.setLayoutDefaultPhoto(context, layoutFavItemDef4, textVFavItemDef4, contactFavList.get(3)
					.getName());
			mImageLoader.loadImageWithLayout(contactFavList.get(3).getLookupUri(), imageVFavItem4, layoutFavItemDef4);
			textVFavItem4.setText(contactFavList.get(3).getName());
			layoutHomeFavItem4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onContactSelected(contactFavList.get(3).getContactUri(), String.valueOf(contactFavList.get(3)
							.getId()));
				}
			});
		}
	}

	/**
	 * Opens contact details with the contact URI as intent data and the numeric id as a string
	 * extra.
	 */
	public void onContactSelected(Uri contactUri, String contactId) {
		Intent intent = new Intent(context, ContactDetailActivity.class);
		intent.setData(contactUri);
		intent.putExtra(ContactDetailFragment.EXTRA_CONTACT_ID, contactId);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// In edit mode a slot or the time area opens the list that picks its app.
		if (editHome && v.getId() != R.id.layoutHomeAppList) {
			View[] slots = { layoutHomeApp1, layoutHomeApp2, layoutHomeApp3, layoutHomeApp4, layoutHomeApp5,
					layoutHomeApp6, relativeLHomeTime };
			String[] keys = { MyPreferencesValues.homeApp1, MyPreferencesValues.homeApp2, MyPreferencesValues.homeApp3,
					MyPreferencesValues.homeApp4, MyPreferencesValues.homeApp5, MyPreferencesValues.homeApp6,
					MyPreferencesValues.homeAppTime };
			// Views are compared by identity; tapping layoutHomeApp3, for example, sets editAppKey
			// to homeApp3. Every view except the app-list button matches one entry.
			for (int i = 0; i < slots.length; i++) {
				if (slots[i] == v)
					editAppKey = keys[i];
			}
			// Added to the back stack, so Back returns to the home fragment instead of leaving the
			// activity.
			getFragmentManager().beginTransaction().replace(R.id.container, new HomeEditAppListFragment())
					.addToBackStack(null).commit();
			return;
		}
		// The branches test distinct ids, so their order does not change the outcome.
		if (v.getId() == R.id.layoutHomeApp1) {
			PackageInformation.launchApplication(context, homeApp1Pack);
		} else if (v.getId() == R.id.layoutHomeApp4) {
			PackageInformation.launchApplication(context, homeApp4Pack);
		} else if (v.getId() == R.id.layoutHomeApp3) {
			PackageInformation.launchApplication(context, homeApp3Pack);
		} else if (v.getId() == R.id.layoutHomeAppList) {
			Intent intent = new Intent(context, AppListActivity.class);
			context.startActivity(intent);
		} else if (v.getId() == R.id.relativeLHomeTime) {
			PackageInformation.launchApplication(context, homeAppTimePack);
		} else if (v.getId() == R.id.layoutHomeApp2) {
			PackageInformation.launchApplication(context, homeApp2Pack);
		} else if (v.getId() == R.id.layoutHomeApp6) {
			PackageInformation.launchApplication(context, homeApp6Pack);
		} else if (v.getId() == R.id.layoutHomeApp5) {
			PackageInformation.launchApplication(context, homeApp5Pack);
		}
	}

	private void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
		mNotificationManager.cancel(87865754);
	}

	/**
	 * Bataryanin degisimini dinler, yuzdelik ve sarj oluyormu oraliyormu kontrol eder
	 */
	public void setBatteryListener() {
		// The null check keeps one battery receiver per view; onDestroyView clears the field.
		if (receiverBattery == null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			receiverBattery = new BatteryReceiver(context, imageVHomeBattery, textVHomeBattery, imageVHomeBatteryCharging);
			context.registerReceiver(receiverBattery, filter);
		}
	}

	/**
	 * Ekran kapandığında arama kaydı bildirimlerini iptal eden receiver'ı kaydeder
	 */
	public void cancelCallLogNotifications() {
		// Registered once per view; the receiver acts on screen-off broadcasts.
		if (receiverCallLogNotification == null) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
			receiverCallLogNotification = new CancelCallLogNotificationReceiver(context);
			context.registerReceiver(receiverCallLogNotification, filter);
		}
	}

	/**
	 * Hali hazirda device battary yuzdesini getirir
	 * 
	 * @return yuzde cinsinden
	 */
	public float getBatteryLevel() {
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering a null receiver only returns the sticky last battery broadcast without
		// registering anything.
		Intent batteryStatus = context.registerReceiver(null, ifilter);
		// Get the battery percentage:
		int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// For example, level 45 with scale 100 gives 45.0, and level 3 with scale 5 gives 60.0; if
		// either extra is missing, 50 is returned.
		if (level != -1 && scale != -1) {
			return (float) level / (float) scale * 100.0f;
		} else {
			return 50;
		}
	}

	/**
	 * Fragment kapandiginda receiverlar unregister edilir
	 */
	@Override
	public void onDestroyView() {
		// Receivers are unregistered on the same context they were registered with. Setting the
		// fields to null lets the register methods add them again for the next view.
		super.onDestroyView();
		// Both observers are created in every onCreateView, so they are unregistered without a
		// null check.
		context.getContentResolver().unregisterContentObserver(missedCallsObserver);
		context.getContentResolver().unregisterContentObserver(smsObserver);
		if (receiverBattery != null) {
			context.unregisterReceiver(receiverBattery);
			receiverBattery = null;
		}
		if (receiverSms != null) {
			context.unregisterReceiver(receiverSms);
			receiverSms = null;
		}
		if (receiverCallLogNotification != null) {
			context.unregisterReceiver(receiverCallLogNotification);
			receiverCallLogNotification = null;
		}
		// LISTEN_NONE removes all callbacks for this listener, so no signal updates reach the
		// destroyed view.
		telephonyManager.listen(signalStateListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Loads a contact's photo: first the display photo (Android 4.0 and above), then the photo directory.
	 * 
	 * @param contactUri
	 *            Contact's {@link Uri}.
	 * @param imageSize
	 *            The size in pixels that is required.
	 * @return The decoded bitmap, otherwise {@code null}.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private Bitmap loadContactPhoto(Uri contactUri, int imageSize) {
		// Two attempts in turn: the full-size display photo, then the thumbnail from the photo
		// directory. Any exception is swallowed so the next attempt runs, and null is returned if
		// neither gives a bitmap. imageSize is passed as both width and height.
		AssetFileDescriptor afd = null;
		// On Android 4.0 and above, try to load a display photo
		if (Utils.hasICS()) {
			try {
				// The display-photo path exists only from Android 4.0, hence the hasICS guard.
				final Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
				afd = context.getContentResolver().openAssetFileDescriptor(photoUri, "r");
				if (afd != null) {
					return ImageLoader.decodeSampledBitmapFromDescriptor(
							afd.getFileDescriptor(), imageSize, imageSize);
				}
			} catch (Exception e) {
				// Fall back to the photo directory below
			} finally {
				if (afd != null) {
					try {
						afd.close();
					} catch (IOException e) {
						// Ignore
					}
				}
			}
		}
		try {
			// The photo directory gives the thumbnail stored with the contact.
			Uri photoUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
			if (photoUri != null) {
				afd = context.getContentResolver().openAssetFileDescriptor(photoUri, "r");
			}

			if (afd != null) {
				return ImageLoader.decodeSampledBitmapFromDescriptor(
						afd.getFileDescriptor(), imageSize, imageSize);
			}
		} catch (Exception e) {
			// Just in case - a catch-all for unexpected exceptions.
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
					// Ignore
				}
			}
		}

		// All of the above attempts have failed
		return null;
	}

	/**
	 * A list of query fields we need for the Contacts List.
	 */
	public interface ContactsQuery {
		// An identifier for the loader
		final static int QUERY_ID = 1;

		// A content URI for the Contacts table
		final static Uri CONTENT_URI = Contacts.CONTENT_URI;

		// The search/filter URI
		final static Uri FILTER_URI = Contacts.CONTENT_FILTER_URI;

		// The selection clause for the CursorLoader query. The search criteria defined here restrict results to
		// contacts that have a display name, are in a visible group and are starred.
		@SuppressLint("InlinedApi")
		final static String SELECTION = (Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME)
				+ "<>''" + " AND " + Contacts.IN_VISIBLE_GROUP + "=1 AND " + Contacts.STARRED + "=1";
		// Starred means favorite

		// Sorting of the rows
		final static String SORT_ORDER = Utils.hasHoneycomb() ? Contacts.SORT_KEY_PRIMARY : Contacts.DISPLAY_NAME;

		/**
		 * The index constants below must follow this column order. Before Honeycomb the fourth
		 * column is _ID again, so PHOTO_THUMBNAIL_DATA then reads the id as a string. The fifth
		 * column is the sort column itself.
		 */
		@SuppressLint("InlinedApi")
		final static String[] PROJECTION = { Contacts._ID, Contacts.LOOKUP_KEY,
				Utils.hasHoneycomb() ? Contacts.DISPLAY_NAME_PRIMARY : Contacts.DISPLAY_NAME,
						Utils.hasHoneycomb() ? Contacts.PHOTO_THUMBNAIL_URI : Contacts._ID, SORT_ORDER, };

		// The query column numbers which map to each value in the projection
		final static int ID = 0;
		final static int LOOKUP_KEY = 1;
		final static int DISPLAY_NAME = 2;
		final static int PHOTO_THUMBNAIL_DATA = 3;
		/**
		 * Index 4 is the SORT_ORDER column, the last entry of PROJECTION.
		 */
		final static int SORT_KEY = 4;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader cursorLoader = null;
		// Only QUERY_ID gets a loader; any other id is logged and null is returned.
		if (id == ContactsQuery.QUERY_ID) {
			// Returns a new CursorLoader for querying the starred contacts. See the ContactsQuery interface.
			Uri mFilterUri = ContactsQuery.CONTENT_URI;
			// selectionArgs is null because SELECTION has no placeholders; the query returns
			// visible, named, starred contacts in sort-key order.
			cursorLoader = new CursorLoader(context, mFilterUri, ContactsQuery.PROJECTION, ContactsQuery.SELECTION,
					null, ContactsQuery.SORT_ORDER);
		} else {
			CommonFunctions.log_i("onCreateLoader - incorrect ID provided (" + id + ")");
		}
		return cursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (loader.getId() == ContactsQuery.QUERY_ID) {
			// A new list replaces the static one on each load, so tiles always show the latest
			// query result.
			contactFavList = new ArrayList<ContactsModel>();
			while (data.moveToNext()) {
				long id = data.getLong(ContactsQuery.ID);
				String name = data.getString(ContactsQuery.DISPLAY_NAME);
				String lookupKey = data.getString(ContactsQuery.LOOKUP_KEY);
				// Builds the lookup URI from the row's id and lookup key; it serves as both the
				// contact URI and, on Honeycomb and later, the lookup URI.
				Uri uri = Contacts.getLookupUri(id, lookupKey);
				String photoThumbnailUri = data.getString(ContactsQuery.PHOTO_THUMBNAIL_DATA);

				ContactsModel contactFav = new ContactsModel();
				contactFav.setName(name);
				contactFav.setPhotoUri(photoThumbnailUri);
				contactFav.setId(id);
				contactFav.setContactUri(uri);
				if (Utils.hasHoneycomb()) {
					contactFav.setLookupUri(uri);
				} else {
					ContentResolver cr = context.getContentResolver();
					// Before Honeycomb the lookup URI is resolved to a plain contact URI through
					// the content resolver, which queries on this thread.
					contactFav.setLookupUri(Contacts.lookupContact(cr, uri));
				}
				contactFavList.add(contactFav);
			}
			// The list can hold any number of starred contacts, but fillFavListLayout shows only
			// the first four.
			fillFavListLayout();
		}

	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (loader.getId() == ContactsQuery.QUERY_ID) {
		}

	}

	public boolean isEditHome() {
		return editHome;
	}

	/**
	 * Read live by onClick, but it must be set before onCreateView for the time area to be dimmed.
	 */
	public void setEditHome(boolean editHome) {
		this.editHome = editHome;
	}

	private void addMob() {
		final AdView adView = (AdView) view.findViewById(R.id.adViewHome);
		// Pro users never request an ad; the view is hidden.
		if (StaticVariables.isPro) {
			adView.setVisibility(View.GONE);
		} else {

			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Shown only after a successful load, so a failed request leaves the ad view
					// as the layout defined it.
					adView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
}
