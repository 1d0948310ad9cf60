/*
 * Hosts the phone list screens in the frameLContacts container. The BUNDLE_PHONE_ID extra picks
 * either the call history or the contacts list, and a value matching neither shows no list. As the
 * contacts list's listener, it reacts to a chosen contact in one of two ways. When the FAV_SCREEN
 * extra is true, it stars the contact and opens FavActivity. Otherwise it shows the contact's
 * details, in place in a two-pane layout with a detail fragment, or in ContactDetailActivity.
 */
package com.synerix.grandphone.phone;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.R;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailActivity;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailFragment;
import com.synerix.grandphone.phone.contactslist.ui.ContactsListFragment;

public class PhoneActivity extends BaseActivity implements View.OnClickListener,
        ContactsListFragment.OnContactsInteractionListener {


    /**
     * Intent extra key; its value is compared without regard to case against CALL_HISTORY and
     * CONTACTS.
     */
    public final static String BUNDLE_PHONE_ID = "phoneId";
    public final static String CALL_HISTORY = "callHistory";
    public final static String CONTACTS = "contacts";
    public final static String FAV_SCREEN = "FavScreen";
    private static final String ACTIVITY_ID = "PhoneActivity";
    private LinearLayout linearLPhoneCallHistory;
    private LinearLayout linearLPhoneContacts;
    private LinearLayout linearLPhoneNumPad;

    private ContactDetailFragment mContactDetailFragment;
    /**
     * Read from the has_two_panes resource, so the layout chosen for the device decides whether
     * details open in place.
     */
    private boolean isTwoPaneLayout;
    private boolean favScreen;
    /**
     * While true, onSearchRequested returns false without calling the superclass.
     */
    private boolean isSearchResultView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        initView();
        // onContactSelected uses context for the content update and for starting FavActivity.
        context = PhoneActivity.this;
        setAnaliticsScreen(ACTIVITY_ID);
        isTwoPaneLayout = getResources().getBoolean(R.bool.has_two_panes);
        String listType = getIntent().getStringExtra(BUNDLE_PHONE_ID);
        favScreen = getIntent().getBooleanExtra(FAV_SCREEN, false);

        if (listType.equalsIgnoreCase(CALL_HISTORY)) {

            CallHistoryFragment callHistoryFragment = new CallHistoryFragment();
            startPhoneFragment(callHistoryFragment);

        } else if (listType.equalsIgnoreCase(CONTACTS)) {
            ContactsListFragment contactsFragment = new ContactsListFragment();
            startPhoneFragment(contactsFragment);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        fontControl(ACTIVITY_ID);
    }

    /**
     * Replaces whatever fragment is in the frame. No back-stack entry is added, so Back does not
     * return to a previous list.
     */
    public void startPhoneFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frameLContacts, fragment).commit();
    }

    private void initView() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onContactSelected(Uri contactUri, String contactId) {

        if (favScreen) {

            // Mark the chosen contact as a favourite
            ContentValues values = new ContentValues();
            String select[] = {contactId};
            // Sets STARRED to 1 on the contacts row whose _ID equals contactId. The id goes in as
            // a bound selection argument for the "?" placeholder.
            values.put(ContactsContract.Contacts.STARRED, 1);
            context.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                    BaseColumns._ID + "= ?", select);

            Intent intent = new Intent(context, FavActivity.class);
            context.startActivity(intent);

        } else {


            // The detail fragment is updated in place only in a two-pane layout with a detail
            // fragment present; otherwise ContactDetailActivity gets the URI as data and the id as
            // an extra.
            if (isTwoPaneLayout && mContactDetailFragment != null) {
                mContactDetailFragment.setContact(contactUri, contactId);
            } else {
                Intent intent = new Intent(this, ContactDetailActivity.class);
                intent.setData(contactUri);
                intent.putExtra(ContactDetailFragment.EXTRA_CONTACT_ID, contactId);
                startActivity(intent);
            }

        }

    }

    @Override
    public void onSelectionCleared() {
        // In a two-pane layout, passing nulls clears the detail pane when the list selection is
        // cleared.
        if (isTwoPaneLayout && mContactDetailFragment != null) {
            mContactDetailFragment.setContact(null, null);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The && short-circuits, so the default search starts only when this is not a
        // search-result view.
        return !isSearchResultView && super.onSearchRequested();

    }

}
