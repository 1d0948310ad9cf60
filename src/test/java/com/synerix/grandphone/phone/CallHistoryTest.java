/*
 * Exercises the call history screen and its detail screen against call log and contact rows
 * created through PhoneData. Rows come from the list adapter's getView, with a null or a reused
 * view. Navigation is checked by taking the next activity started on the application, so each
 * click is followed by next(). open and detail build activities from the intents the app starts
 * and settle PhoneData afterwards, so pending work has finished before views are read.
 */
package com.synerix.grandphone.phone;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallHistoryTest {

	/**
	 * Fixed January 2020 instants in the local time zone; clear() zeroes the unset fields, so
	 * seconds and milliseconds are 0.
	 */
	static long at(int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(2020, Calendar.JANUARY, day, hour, minute);
		return c.getTimeInMillis();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static Intent next() {
		// Pops the next started activity intent, or null when none is left, so each call consumes
		// exactly one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The history as home's Phone slot opens it (null: the app's own intent for it). */
	static PhoneMainActivity open(Intent intent) {
		if (intent == null)
			intent = new Intent(RuntimeEnvironment.getApplication(), PhoneMainActivity.class);
		PhoneMainActivity phone = Robolectric.buildActivity(PhoneMainActivity.class, intent).setup().get();
		PhoneData.settle();
		return phone;
	}

	static View row(PhoneMainActivity phone, int position) {
		ListView list = (ListView) phone.findViewById(R.id.listVCallHistory);
		// A null convert view gives a freshly inflated row, not the one the list is showing.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void historyGroupsRunsNewestFirstAndOpensCallDetailPadAndContacts() {
		PhoneData.start();
		// A name longer than the row: it is cut short, and the run count keeps its width.
		String ali = "Mehmet Demir ".repeat(15).trim();
		// Sorted by time, the calls are 5551111 on the 15th and 14th, 5552222 on the 13th, then
		// 5551111 on the 12th. Adjacent calls from one number merge into one row, so the list
		// holds three rows and the 12th stays separate.
		PhoneData.call("5551111", ali, CallLog.Calls.INCOMING_TYPE, at(12, 9, 0), false);
		PhoneData.call("5551111", ali, CallLog.Calls.MISSED_TYPE, at(15, 10, 30), false);
		PhoneData.call("5552222", null, CallLog.Calls.OUTGOING_TYPE, at(13, 9, 0), false);
		PhoneData.call("5551111", ali, CallLog.Calls.INCOMING_TYPE, at(14, 9, 0), false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.layoutHomeApp1).performClick();
		PhoneMainActivity phone = open(next());

		ListView list = (ListView) phone.findViewById(R.id.listVCallHistory);
		assertEquals(3, list.getAdapter().getCount());
		View first = row(phone, 0), second = row(phone, 1), third = row(phone, 2);
		assertEquals(ali, text(first, R.id.textVCHRowName));
		// The run count lives in its own view, with a leading space.
		assertEquals(" (2)", text(first, R.id.textVCHRowSpeCount));
		// getChildAt takes the laid-out row, since a row returned by getView has never been
		// measured.
		TextView count = list.getChildAt(0).findViewById(R.id.textVCHRowSpeCount);
		assertTrue(count.getWidth() >= count.getPaint().measureText(" (2)"));
		// A merged row shows its newest call's date and type, here the missed call on the 15th.
		assertEquals("15.01.2020", text(first, R.id.textVCHRowTime));
		assertEquals(android.R.drawable.sym_call_missed, icon(first, R.id.imageVCHRowType));
		// With no name, the number takes the name slot.
		assertEquals("5552222", text(second, R.id.textVCHRowName));
		assertEquals("", text(second, R.id.textVCHRowSpeCount));
		assertEquals(android.R.drawable.sym_call_outgoing, icon(second, R.id.imageVCHRowType));
		assertEquals(ali, text(third, R.id.textVCHRowName));
		assertEquals("", text(third, R.id.textVCHRowSpeCount));
		assertEquals("12.01.2020", text(third, R.id.textVCHRowTime));
		assertEquals(View.GONE, phone.findViewById(R.id.textVPhoneMainEmpty).getVisibility());

		// Tapping the row body calls the number directly.
		list.performItemClick(second, 1, 1);
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5552222", call.getDataString());

		// The right-hand part opens the detail screen with the row's position, here 1.
		second.findViewById(R.id.layoutCHRowRight).performClick();
		Intent detail = next();
		assertEquals(CallHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("callPosition", -1));

		// The numpad and contacts buttons open NumPadActivity and PhoneActivity in CONTACTS mode.
		phone.findViewById(R.id.layoutPhoneMainNumpad).performClick();
		assertEquals(NumPadActivity.class.getName(), next().getComponent().getClassName());
		phone.findViewById(R.id.layoutPhoneMainContacts).performClick();
		Intent contacts = next();
		assertEquals(PhoneActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals(PhoneActivity.CONTACTS, contacts.getStringExtra(PhoneActivity.BUNDLE_PHONE_ID));
	}

	@Test
	public void noCallsShowTheEmptyTextAlsoWhenServedFromTheCache() {
		PhoneData.start();
		// The second open is expected to reuse what the first loaded and still show the empty
		// text.
		assertEquals(View.VISIBLE, open(null).findViewById(R.id.textVPhoneMainEmpty).getVisibility());
		assertEquals(View.VISIBLE, open(null).findViewById(R.id.textVPhoneMainEmpty).getVisibility());
	}

	@Test
	public void aRecycledRowShowsOnlyItsOwnCall() {
		PhoneData.start();
		// A real 8x8 PNG becomes the contact photo, so Ali's row binds a photo and hides its
		// default-letter layout.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues ali = new ContentValues();
		ali.put("display_name", "Ali");
		ali.put("photo", png.toByteArray());
		long id = ContentUris.parseId(PhoneData.resolver().insert(ContactsContract.Contacts.CONTENT_URI, ali));
		// Links the number 5551111 to the new contact id.
		PhoneData.data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, "5551111", "2");
		PhoneData.call("5551111", "Ali", CallLog.Calls.INCOMING_TYPE, at(15, 9, 0), false);
		PhoneData.call("5551111", "Ali", CallLog.Calls.INCOMING_TYPE, at(14, 9, 0), false);
		// The two Ali calls merge, so row 0 is Ali and row 1 is 5552222.
		PhoneData.call("5552222", null, CallLog.Calls.OUTGOING_TYPE, at(13, 9, 0), false);
		PhoneMainActivity phone = open(null);
		ListView list = (ListView) phone.findViewById(R.id.listVCallHistory);
		View first = row(phone, 0);
		// Settles after binding so the photo state is final before it is checked.
		PhoneData.settle();
		assertEquals(View.INVISIBLE, first.findViewById(R.id.layoutCHRowPhotoDef).getVisibility());
		// The badge on a contact's row opens that contact by its lookup uri.
		first.findViewById(R.id.qcBadgeCallHistory).performClick();
		assertEquals(PhoneData.lookupUri(id), next().getData());

		// Rebinds Ali's row view as row 1. Nothing of Ali may remain: no count, no default-letter
		// text, the default layout shown again, and a badge that starts no activity.
		View reused = list.getAdapter().getView(1, first, list);
		PhoneData.settle();
		assertEquals("5552222", text(reused, R.id.textVCHRowName));
		assertEquals("", text(reused, R.id.textVCHRowSpeCount));
		assertEquals("", text(reused, R.id.textVCHRowPhotoDef));
		assertEquals(View.VISIBLE, reused.findViewById(R.id.layoutCHRowPhotoDef).getVisibility());
		reused.findViewById(R.id.qcBadgeCallHistory).performClick();
		assertNull(next());
	}

	@Test
	public void theDirectQueryVariantListsTheCalls() {
		PhoneData.start();
		PhoneData.call("5551111", "Ali", CallLog.Calls.INCOMING_TYPE, at(15, 9, 0), false);
		PhoneData.call("5552222", null, CallLog.Calls.OUTGOING_TYPE, at(14, 9, 0), false);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Hosts CallHistoryDirectFragment in a plain FragmentActivity; executePendingTransactions
		// creates its view now rather than on a later looper turn.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CallHistoryDirectFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = (ListView) host.findViewById(R.id.listVCallHistory);
		// The two numbers differ, so nothing merges: two rows, newest first.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Ali", text(list.getAdapter().getView(0, null, list), R.id.textVCHRowName));
	}

	public static int starred(long id) {
		// Reads one contact's starred column; the id must exist, because the first row is read
		// without checking moveToFirst.
		Cursor c = PhoneData.resolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "starred" },
				"_id = ?", new String[] { String.valueOf(id) }, null);
		c.moveToFirst();
		int starred = c.getInt(0);
		c.close();
		return starred;
	}

	static CallHistoryDetailActivity detail(PhoneMainActivity phone, int position) {
		// Clicks the row's right-hand part and builds the detail activity from the intent that
		// click started.
		row(phone, position).findViewById(R.id.layoutCHRowRight).performClick();
		return Robolectric.buildActivity(CallHistoryDetailActivity.class, next()).setup().get();
	}

	@Test
	public void callDetailListsTheNumbersCallsCallsTextsStarsAndSavesUnknownNumbers() {
		PhoneData.start();
		// Ali is a saved, unstarred contact, so his detail hides the save option and the favourite
		// label starts as add.
		long ali = PhoneData.contact("Ali", false, "5551111");
		PhoneData.call("5551111", "Ali", CallLog.Calls.MISSED_TYPE, at(15, 10, 30), false);
		PhoneData.call("5551111", "Ali", CallLog.Calls.INCOMING_TYPE, at(14, 9, 5), false);
		PhoneData.call("5552222", null, CallLog.Calls.OUTGOING_TYPE, at(13, 9, 0), false);
		PhoneData.call("5551111", "Ali", CallLog.Calls.OUTGOING_TYPE, at(12, 8, 0), false);
		PhoneMainActivity phone = open(null);
		// Row 0 is the run of Ali's calls on the 15th and 14th; the 13th belongs to another
		// number.
		CallHistoryDetailActivity detail = detail(phone, 0);

		assertEquals("Ali", text(detail.getWindow().getDecorView(), R.id.textVCHDetailName));
		assertEquals(View.GONE, detail.findViewById(R.id.layoutCHDetailSave).getVisibility());
		ListView calls = (ListView) detail.findViewById(R.id.listVCHDetail);
		// The detail lists every call of the number, including the one on the 12th outside the
		// run, newest first.
		assertEquals(3, calls.getAdapter().getCount());
		View newest = calls.getAdapter().getView(0, null, calls);
		assertEquals(detail.getString(R.string.call_history_missed_type), text(newest, R.id.textVCHDRowCallType));
		assertEquals("15.01.2020", text(newest, R.id.textVCHDRowDate));
		assertEquals("10:30", text(newest, R.id.textVCHDRowTime));
		assertEquals("1 min 5 sec", text(newest, R.id.textVCHDRowCallDuration));
		View oldest = calls.getAdapter().getView(2, null, calls);
		assertEquals(detail.getString(R.string.call_history_outgoing_type), text(oldest, R.id.textVCHDRowCallType));

		detail.findViewById(R.id.buttonCHDCall).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551111", call.getDataString());
		detail.findViewById(R.id.buttonCHDSms).performClick();
		Intent sms = next();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("sms:5551111", sms.getDataString());

		TextView fav = (TextView) detail.findViewById(R.id.textVCallHDFav);
		assertEquals(detail.getString(R.string.add_fav_list), fav.getText().toString());
		// Each click toggles the contact's starred value and swaps the label between add and
		// remove.
		detail.findViewById(R.id.layoutCHDetailFav).performClick();
		assertEquals(1, starred(ali));
		assertEquals(detail.getString(R.string.remove_fav_list), fav.getText().toString());
		detail.findViewById(R.id.layoutCHDetailFav).performClick();
		assertEquals(0, starred(ali));
		assertEquals(detail.getString(R.string.add_fav_list), fav.getText().toString());

		// Row 1 is the unsaved number 5552222: no name, and a save option that starts an insert
		// with the number as the phone extra.
		CallHistoryDetailActivity unknown = detail(phone, 1);
		assertEquals(View.GONE, unknown.findViewById(R.id.textVCHDetailName).getVisibility());
		View save = unknown.findViewById(R.id.layoutCHDetailSave);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		Intent insert = next();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("5552222", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
	}
}
