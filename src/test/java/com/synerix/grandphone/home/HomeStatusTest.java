/*
 * Drives the home screen under Robolectric and checks its status area and alerts: the battery icon
 * and text, the signal icon, the missed-call notification, and the phone and message tiles. Each
 * test calls PhoneData.start() first and builds a HomeActivity. It then changes device state
 * through sticky battery broadcasts, the shadow TelephonyManager, the call log and SMS providers,
 * or broadcasts. Finally it reads back drawables by the resource id they were created from. The
 * helpers battery, signal and missedText all run the main looper before returning or reading, so
 * queued receivers, listeners and observers have already updated the views when a test asserts.
 */
package com.synerix.grandphone.home;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerix.grandphone.MyPreferencesValues;
import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;
import com.synerix.grandphone.phone.PhoneMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeStatusTest {

	/**
	 * Short aliases for the battery status and call type that the test tables and calls below use.
	 */
	private static final int CHARGING = BatteryManager.BATTERY_STATUS_CHARGING, MISSED = CallLog.Calls.MISSED_TYPE;
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void batteryTextFollowsTheSetting() {
		PhoneData.start();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_battery_text", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A level of 75 out of 100 while charging; the text is expected as "%75", with the percent
		// sign first.
		battery(true, 75, 100, CHARGING);
		TextView text = home.findViewById(R.id.textVHomeBattery);
		assertEquals("%75", text.getText().toString());
		assertEquals(View.VISIBLE, text.getVisibility());
		// The same battery state is sent again after the setting changes, and the text is then
		// expected to be GONE rather than INVISIBLE.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_battery_text", false).commit();
		battery(true, 75, 100, CHARGING);
		assertEquals(View.GONE, text.getVisibility());
	}

	/** Icon band and charging mark by level; a low battery shows the alert unless charging. */
	@Test
	public void batteryBandsByLevel() {
		PhoneData.start();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// present, raw level, scale, status, icon
		int[][] cases = { { 1, 81, 100, 0, R.drawable.battery_green }, { 1, 80, 100, 0, R.drawable.battery_turuncu4 },
				{ 1, 61, 100, 0, R.drawable.battery_turuncu4 }, { 1, 60, 100, 0, R.drawable.battery_turuncu3 },
				{ 1, 41, 100, 0, R.drawable.battery_turuncu3 }, { 1, 40, 100, 0, R.drawable.battery_turuncu2 },
				{ 1, 21, 100, 0, R.drawable.battery_turuncu2 }, { 1, 45, 50, 0, R.drawable.battery_green },
				{ 1, 100, 100, BatteryManager.BATTERY_STATUS_FULL, R.drawable.battery_green },
				{ 1, 20, 100, CHARGING, R.drawable.battery_red }, { 0, 90, 100, 0, R.drawable.battery_alert_animation },
				{ 1, 20, 100, 0, R.drawable.battery_alert_animation } };
		// Bands the rows expect, taking level against scale: above 80% is green, 61–80 turuncu4,
		// 41–60 turuncu3 and 21–40 turuncu2. So 45 of 50 is 90% and green, and a FULL status at
		// 100 is green. At 20% a charging battery shows battery_red, while a non-charging one
		// shows the alert animation, as does an absent battery even at 90.
		for (int[] c : cases) {
			battery(c[0] == 1, c[1], c[2], c[3]);
			// The failure message names the level/scale pair so a failing row can be found.
			assertEquals(c[1] + "/" + c[2], c[4], image(home, R.id.imageVHomeBattery));
			// The charging mark is expected shown exactly when the status is CHARGING, including
			// the red row at 20%.
			assertEquals(c[3] == CHARGING, home.findViewById(R.id.imageVHomeBatteryCharging).isShown());
			// For the alert rows the animation must also be running, not only set as the drawable.
			if (c[4] == R.drawable.battery_alert_animation)
				assertTrue(((AnimationDrawable) ((ImageView) home.findViewById(R.id.imageVHomeBattery)).getDrawable()).isRunning());
		}
	}

	@Test
	public void signalIconByGsmStrength() {
		PhoneData.start();
		// The controller is kept, not only the activity, so the same home can be recreated further
		// down.
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// rssi -> ASU (rssi + 113) / 2: 2, 3, 4, 5, 7, 8, 11, 12, 19, unknown (99)
		int[][] cases = { { -109, R.drawable.signal_no }, { -107, R.drawable.signal2 }, { -105, R.drawable.signal2 },
				{ -103, R.drawable.signal3 }, { -99, R.drawable.signal3 }, { -97, R.drawable.signal4 },
				{ -91, R.drawable.signal4 }, { -89, R.drawable.signal5 }, { Integer.MAX_VALUE, R.drawable.signal_no },
				{ -75, R.drawable.signal5 } };
		// Bands from the table: ASU 2 or unknown gives signal_no, 3–4 signal2, 5–7 signal3, 8–11
		// signal4, and 12 or more signal5. For example, rssi -97 gives (-97 + 113) / 2 = 8, the
		// lowest signal4 value; the rows sit on both sides of each band edge.
		for (int[] c : cases) {
			signal(c[0]);
			assertEquals("rssi " + c[0], c[1], image(home.get(), R.id.imageVHomeSignal));
		}
		// A recreated home's icon shows the band of the first update, here the unchanged one that
		// the phone hands a new listener.
		home.recreate();
		signal(-75);
		assertEquals(R.drawable.signal5, image(home.get(), R.id.imageVHomeSignal));
		// The old view's content observers went with it.
		assertEquals(1, shadowOf(PhoneData.resolver()).getContentObservers(CallLog.Calls.CONTENT_URI).size());
	}

	@Test
	public void missedCallsNotifyUntilTheHistoryIsSeen() {
		PhoneData.start();
		// Call times are relative to now: Ann a minute ago, the number-only call now, Bob two
		// minutes ago.
		long now = System.currentTimeMillis();
		PhoneData.call("5551", "Ann", MISSED, now - 60000, true);
		PhoneData.call("5552", null, MISSED, now, true);
		// Bob's call is passed false as the last argument and is left out of the expected count of
		// two.
		PhoneData.call("5553", "Bob", MISSED, now - 120000, false);
		// The activity is built after the calls are in the log, so the first notification already
		// counts them.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals("2 Missed call", missedText());
		// While missed calls are pending, the phone tile's background is an animation rather than
		// its selector.
		assertTrue(home.findViewById(R.id.layoutHomeApp1).getBackground() instanceof AnimationDrawable);

		home.findViewById(R.id.layoutHomeApp1).performClick();
		// Builds the call history from the intent the tile click started, then settles PhoneData
		// before the log is queried.
		Robolectric.buildActivity(PhoneMainActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		PhoneData.settle();
		// Viewing the history is expected to clear the new flag on every call, which removes the
		// notification and restores the tile's selector.
		Cursor unread = PhoneData.resolver().query(CallLog.Calls.CONTENT_URI, null, "new = 1", null, null);
		assertEquals(0, unread.getCount());
		unread.close();
		assertEquals(null, missedText());
		assertEquals(R.drawable.home_phone_bg_selector,
				shadowOf(home.findViewById(R.id.layoutHomeApp1).getBackground()).getCreatedFromResId());
		// The static flag is expected to be set once the history has been seen; the screen-off
		// step below runs with it set.
		assertTrue(StaticVariables.cancelMissingCallNotification);

		// Turning the screen off is expected to start CancelCallLogNotificationService.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(CancelCallLogNotificationService.class.getName(), service.getComponent().getClassName());
		Intent callLog = new Intent(Intent.ACTION_VIEW).setType(CallLog.Calls.CONTENT_TYPE);
		// Two handlers are registered for viewing the call log: one in this app's own package, and
		// the dialer's.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(callLog, handler(app.getPackageName(), "Own"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(callLog, handler("com.android.dialer", "com.android.dialer.CallLog"));
		// Runs the service with the very intent the broadcast started, using start id 1.
		Robolectric.buildService(CancelCallLogNotificationService.class, service).create().startCommand(0, 1);
		// The service first starts HomeActivity and then the call log view. The test expects the
		// dialer's handler rather than the one in the app's own package, with the ACTION_VIEW
		// action and call log type kept.
		assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent shown = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.dialer.CallLog", shown.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, shown.getAction());
		assertEquals(CallLog.Calls.CONTENT_TYPE, shown.getType());
	}

	@Test
	public void oneMissedCallShowsTheNameElseTheNumber() {
		PhoneData.start();
		// Home is set up before any call exists, so the notification must follow later call log
		// changes.
		Robolectric.buildActivity(HomeActivity.class).setup();
		PhoneData.call("5551", "Ann", MISSED, System.currentTimeMillis(), true);
		// The incoming call is new but does not count, leaving one missed call, whose name is
		// shown instead of a count.
		PhoneData.call("5559", "Zoe", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), true);
		assertEquals("Ann", missedText());
		ContentValues seen = new ContentValues();
		seen.put("new", 0);
		// Clearing the new flag on all calls is expected to remove the notification.
		PhoneData.resolver().update(CallLog.Calls.CONTENT_URI, seen, null, null);
		assertEquals(null, missedText());
		// An empty name, not only a null one, falls back to the number.
		PhoneData.call("5552", "", MISSED, System.currentTimeMillis(), true);
		assertEquals("5552", missedText());
	}

	@Test
	public void messageTileAlertsWhileSmsUnread() {
		PhoneData.start();
		// Messages moved to slot 2: an arriving SMS and an unread one alert that tile, not slot 4.
		new MyPreferencesValues(app).putPreferencesValue(MyPreferencesValues.homeApp2, PackageInformation.messageAppCode);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View tile = home.findViewById(R.id.layoutHomeApp2);
		// Before any SMS, the tile shows its plain selector.
		assertEquals(R.drawable.home_message_bg_selector, shadowOf(tile.getBackground()).getCreatedFromResId());
		// The SMS_RECEIVED broadcast alone starts the alert, before any message is in the
		// provider.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED"));
		idle();
		assertTrue(tile.getBackground() instanceof AnimationDrawable);
		assertFalse(home.findViewById(R.id.layoutHomeApp4).getBackground() instanceof AnimationDrawable);
		// A message stored with false keeps the alert; once every inbox message is marked read,
		// the tile returns to its selector.
		PhoneData.sms("5551", false);
		idle();
		assertTrue(tile.getBackground() instanceof AnimationDrawable);
		ContentValues read = new ContentValues();
		read.put("read", 1);
		PhoneData.resolver().update(Uri.parse("content://sms/inbox"), read, null, null);
		idle();
		assertEquals(R.drawable.home_message_bg_selector, shadowOf(tile.getBackground()).getCreatedFromResId());
	}

	static void battery(boolean present, int level, int scale, int status) {
		// Sticky, so a receiver registered after this call still gets the last battery state; idle
		// then delivers it.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PRESENT, present)
				.putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale)
				.putExtra(BatteryManager.EXTRA_STATUS, status));
		idle();
	}

	static void signal(int rssi) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// The signal strength holds one GSM cell entry carrying the given rssi.
		shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(rssi).build()))
				.build());
		idle();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so delivered broadcasts and posted updates
		// take effect before the caller reads views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int image(HomeActivity home, int id) {
		ImageView view = home.findViewById(id);
		// 0 stands for no drawable; otherwise this returns the resource id the drawable was
		// created from.
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The text of the posted missed-call notification, or null if none. */
	private String missedText() {
		// Idles first so that a pending notification update has been posted.
		idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Returns the first notification's trimmed text; the tests count on the missed-call
		// notification being the only one posted.
		for (Notification n : shadowOf(manager).getAllNotifications())
			return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().trim();
		return null;
	}

	private static ResolveInfo handler(String packageName, String className) {
		// A minimal match for the package manager shadow: only the activity's package and class
		// name are set.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = className;
		return info;
	}
}
