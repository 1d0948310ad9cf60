/*
 * Checks the contacts list and the favourites screen, reached from home slots 5 and 2. Contacts
 * come from PhoneData.contact with a name, a starred flag and a number. Screens are built from the
 * intents home starts and settled, then tapped, and each resulting intent is read with next(). A
 * normal tap opens ContactDetailActivity, while a tap in favourites mode stars the contact and
 * shows FavActivity.
 */
package com.synerix.grandphone.phone;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.synerix.grandphone.PhoneData;
import com.synerix.grandphone.R;
import com.synerix.grandphone.home.HomeActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.synerix.grandphone.phone.CallHistoryTest.next;
import static com.synerix.grandphone.phone.CallHistoryTest.starred;
import static com.synerix.grandphone.phone.CallHistoryTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	/**
	 * Builds a fresh home, clicks the given slot and returns the intent that click started.
	 */
	static Intent fromHome(int slot) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(slot).performClick();
		return next();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		PhoneData.settle();
		return activity;
	}

	static void tap(PhoneActivity contacts, int position) {
		ListView list = (ListView) contacts.findViewById(android.R.id.list);
		// Passes the row view, its position and the adapter's item id, as a real list tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	static void assertOpens(long id, Intent intent) {
		assertEquals(ContactDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(PhoneData.lookupUri(id), intent.getData());
		// The contact id travels twice: in the lookup uri data and as a string extra.
		assertEquals(String.valueOf(id), intent.getStringExtra(ContactDetailFragment.EXTRA_CONTACT_ID));
	}

	@Test
	public void contactsListOpensATappedContactAndInFavouritesModeStarsIt() {
		PhoneData.start();
		long veli = PhoneData.contact("Veli", false, "5552222");
		PhoneData.contact("Ali", false, "5551111");
		PhoneActivity contacts = open(PhoneActivity.class, fromHome(R.id.layoutHomeApp5));
		ListView list = (ListView) contacts.findViewById(android.R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is Veli, so Ali comes before him even though he was added second.
		tap(contacts, 1);
		assertOpens(veli, next());

		// The same list opened with FAV_SCREEN set: a tap stars the contact instead of opening it,
		// then shows FavActivity.
		Intent favMode = new Intent(contacts, PhoneActivity.class).putExtra(PhoneActivity.BUNDLE_PHONE_ID, PhoneActivity.CONTACTS)
				.putExtra(PhoneActivity.FAV_SCREEN, true);
		tap(open(PhoneActivity.class, favMode), 1);
		assertEquals(1, starred(veli));
		assertEquals(FavActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void favouritesShowStarredContactsTwoToARowAndOpenThemOrTheContactsList() {
		PhoneData.start();
		long ali = PhoneData.contact("Ali", true, "5551111");
		PhoneData.contact("Bea", true, "5552222");
		PhoneData.contact("Dan", false, "5554444");
		PhoneData.contact("Cem", true, "5553333");
		// Three of the four contacts are starred; Dan is not, and is left out.
		FavActivity fav = open(FavActivity.class, fromHome(R.id.layoutHomeApp2));
		LinearLayout rows = (LinearLayout) fav.findViewById(R.id.layoutFav);
		// Favourites go two to a row, so three make two rows, with the second row's right half
		// GONE.
		assertEquals(2, rows.getChildCount());
		View first = rows.getChildAt(0), second = rows.getChildAt(1);
		assertEquals("Ali", text(first, R.id.textVFavItem1));
		assertEquals("Bea", text(first, R.id.textVFavItem2));
		assertEquals(View.VISIBLE, first.findViewById(R.id.linearLFavItem2).getVisibility());
		assertEquals("Cem", text(second, R.id.textVFavItem1));
		// Cem's default text is the first letter of the name.
		assertEquals("C", text(second, R.id.textVFavItemDef1));
		assertEquals(View.GONE, second.findViewById(R.id.linearLFavItem2).getVisibility());

		first.findViewById(R.id.linearLFavItem1).performClick();
		assertOpens(ali, next());
		// The contacts button opens the list in favourites mode, for adding more favourites.
		fav.findViewById(R.id.layoutFavContacts).performClick();
		Intent add = next();
		assertEquals(PhoneActivity.class.getName(), add.getComponent().getClassName());
		assertEquals(PhoneActivity.CONTACTS, add.getStringExtra(PhoneActivity.BUNDLE_PHONE_ID));
		assertEquals(true, add.getBooleanExtra(PhoneActivity.FAV_SCREEN, false));
	}
}
