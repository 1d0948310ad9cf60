/*
 * Checks that a phone state change makes the call history reload. The history's first visit loads
 * and keeps the call list. A phone state broadcast registers a single PhoneStateListener. A
 * ringing state then raises StaticVariables.callHistoryStateChanged, which the history consumes on
 * resume by reloading and clearing the flag.
 */
package com.synerix.grandphone.phone;

import android.content.Context;
import android.content.Intent;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.StaticVariables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallStateTest {

	@Test
	public void callStateChangeReloadsTheCallHistory() {
		PhoneData.start();
		long now = System.currentTimeMillis();
		PhoneData.call("5551111", "Ayse", CallLog.Calls.INCOMING_TYPE, now - 3600000, false);
		// The first visit loads the log and keeps it; the next visit shows what was kept.
		ActivityController<PhoneMainActivity> first = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		PhoneData.settle();
		first.pause().stop().destroy();
		ActivityController<PhoneMainActivity> open = Robolectric.buildActivity(PhoneMainActivity.class).setup();
		PhoneData.settle();
		assertEquals("Ayse", firstRow(open.get()));

		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The phone state broadcast is expected to register the listener read just below.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		PhoneData.settle();
		PhoneStateListener listener = shadowOf(telephony).getListener();
		// A later broadcast finds the listener registered and adds none.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		PhoneData.settle();
		assertSame(listener, shadowOf(telephony).getListener());
		// Cleared so that the next assertion shows the ringing state itself sets the flag.
		StaticVariables.callHistoryStateChanged = false;
		PhoneData.call("5552222", "Mehmet", CallLog.Calls.MISSED_TYPE, now, false);
		// The history is paused before the phone rings, so the reload is checked on resume rather
		// than while it is showing.
		open.pause();
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5552222");
		assertTrue(StaticVariables.callHistoryStateChanged);
		open.resume();
		PhoneData.settle();
		assertFalse(StaticVariables.callHistoryStateChanged);
		// The new missed call is now first, so the kept list was replaced rather than reused.
		assertEquals("Mehmet", firstRow(open.get()));
	}

	private static String firstRow(PhoneMainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.listVCallHistory);
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textVCHRowName)).getText()
				.toString();
	}
}
