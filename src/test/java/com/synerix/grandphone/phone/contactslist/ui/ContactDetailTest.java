/*
 * Opens ContactDetailActivity for one contact made through PhoneData and checks what the screen
 * shows and which activities it starts. open passes the contact twice, as a lookup URI in the
 * intent data and as the EXTRA_CONTACT_ID string, then calls PhoneData.settle() before handing
 * back the activity; the star toggles call settle again before reading the result. The first test
 * walks numbers, email, note, group, address, favourites and the edit round trip; the second
 * checks that a contact without numbers hides the whole phone section. next, starred and text are
 * shared helpers from CallHistoryTest.
 */
package com.synerix.grandphone.phone.contactslist.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.view.View;
import android.widget.TextView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.synerix.grandphone.phone.CallHistoryTest.next;
import static com.synerix.grandphone.phone.CallHistoryTest.starred;
import static com.synerix.grandphone.phone.CallHistoryTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {

	static Activity open(long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class)
				.setData(PhoneData.lookupUri(id)).putExtra(ContactDetailFragment.EXTRA_CONTACT_ID, String.valueOf(id));
		Activity detail = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
		PhoneData.settle();
		return detail;
	}

	@Test
	public void contactDetailShowsTheContactCallsTextsMapsStarsAndReloadsAfterEditing() {
		PhoneData.start();
		long id = PhoneData.contact("Ali Veli", false, "5551111");
		PhoneData.data(id, CommonDataKinds.Email.CONTENT_ITEM_TYPE, "ali@example.com", "1");
		PhoneData.data(id, CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1 Main St", "1");
		PhoneData.data(id, CommonDataKinds.Note.CONTENT_ITEM_TYPE, "Likes tea", null);
		ContentValues group = new ContentValues();
		group.put("title", "Family");
		Uri family = PhoneData.resolver().insert(ContactsContract.Groups.CONTENT_URI, group);
		// The membership row refers to the group by its id, the last path segment of the URI that
		// the group insert returned.
		PhoneData.data(id, CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, family.getLastPathSegment(), null);
		Activity detail = open(id);
		View root = detail.getWindow().getDecorView();

		assertEquals("Ali Veli", text(root, R.id.textVCDContactName));
		// With no photo the screen shows the initials of the name's words: "Ali Veli" gives "AV".
		assertEquals("AV", text(root, R.id.textVCDPhotoDef));
		View numbers = detail.findViewById(R.id.layoutContactNumber);
		assertEquals("5551111", text(numbers, R.id.textVCDRowNumber));
		assertEquals(detail.getString(R.string.contact_detail_mobile), text(numbers, R.id.textVCDRowType));
		// Each number row has its own call and SMS buttons; both start intents on the same bare
		// number, as tel: and sms: URIs.
		numbers.findViewById(R.id.buttonCDNRowCall).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5551111", call.getDataString());
		numbers.findViewById(R.id.buttonCDNRowSms).performClick();
		assertEquals("sms:5551111", next().getDataString());
		assertEquals("ali@example.com", text(detail.findViewById(R.id.layoutContactDEmail), R.id.textVCDRowNumber));
		assertEquals("Likes tea", text(detail.findViewById(R.id.layoutContactDNote), R.id.textVCDRowNumber));
		assertEquals("Family", text(detail.findViewById(R.id.layoutContactDGroup), R.id.textVCDRowNumber));

		View address = detail.findViewById(R.id.layoutContactDAdress);
		assertEquals("1 Main St", text(address, R.id.contact_detail_item));
		// With no activity able to show the address, the first click shows the no_intent_found
		// toast instead of starting anything.
		address.findViewById(R.id.button_view_address).performClick();
		assertEquals(detail.getString(R.string.no_intent_found), ShadowToast.getTextOfLatestToast());
		// A resolver entry is registered for a geo: view intent whose query is the address with
		// spaces as %20; the second click then starts an intent with that data.
		Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=1%20Main%20St"));
		ResolveInfo maps = new ResolveInfo();
		maps.activityInfo = new ActivityInfo();
		maps.activityInfo.packageName = "maps";
		maps.activityInfo.name = "maps.Map";
		shadowOf(detail.getPackageManager()).addResolveInfoForIntent(map, maps);
		address.findViewById(R.id.button_view_address).performClick();
		assertEquals(map.getData(), next().getData());

		TextView fav = (TextView) detail.findViewById(R.id.textVContactDFav);
		assertEquals(detail.getString(R.string.add_fav_list), fav.getText().toString());
		// Each tap on the favourite row flips the contact's starred value and the label between
		// add and remove; settle runs before both are read.
		detail.findViewById(R.id.layoutContactDFav).performClick();
		PhoneData.settle();
		assertEquals(1, starred(id));
		assertEquals(detail.getString(R.string.remove_fav_list), fav.getText().toString());
		detail.findViewById(R.id.layoutContactDFav).performClick();
		PhoneData.settle();
		assertEquals(0, starred(id));

		detail.findViewById(R.id.layoutContactEdit).performClick();
		// Edit is started for a result on the contact's lookup URI, with
		// finishActivityOnSaveCompleted set so the editor closes once it saves.
		Intent edit = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(PhoneData.lookupUri(id), edit.getData());
		assertTrue(edit.getBooleanExtra("finishActivityOnSaveCompleted", false));
		// A RESULT_OK from the editor finishes this screen and starts a new ContactDetailActivity
		// with the same URI and id, so the contact is loaded again.
		shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
		Intent reload = next();
		assertEquals(ContactDetailActivity.class.getName(), reload.getComponent().getClassName());
		assertEquals(PhoneData.lookupUri(id), reload.getData());
		assertEquals(String.valueOf(id), reload.getStringExtra(ContactDetailFragment.EXTRA_CONTACT_ID));
	}

	@Test
	public void aContactWithoutNumbersShowsNoPhoneSection() {
		PhoneData.start();
		long id = PhoneData.contact("Ali", false, null);
		Activity detail = open(id);
		View root = detail.getWindow().getDecorView();
		assertEquals("Ali", text(root, R.id.textVCDContactName));
		// A contact made with a null number has no phone rows, and the whole number layout is GONE
		// rather than empty.
		assertEquals(View.GONE, detail.findViewById(R.id.layoutContactNumber).getVisibility());
	}
}
