package com.synerix.grandphone.phone.contactslist.ui;

import android.os.Bundle;

import com.synerix.grandphone.BaseActivity;

/**
 * Shows ContactDetailFragment for the contact in the Intent: its lookup Uri as data and its id in
 * EXTRA_CONTACT_ID.
 */
public class ContactDetailActivity extends BaseActivity {

	private static final String ACTIVITY_ID = "ContactDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAnaliticsScreen(ACTIVITY_ID);
		if (savedInstanceState == null) {
			ContactDetailFragment fragment = ContactDetailFragment.newInstance(getIntent().getData(),
					getIntent().getStringExtra(ContactDetailFragment.EXTRA_CONTACT_ID));
			getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		fontControl(ACTIVITY_ID);
	}
}
