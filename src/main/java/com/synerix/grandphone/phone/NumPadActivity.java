/*
 * Hosts a NumPadFragment in the frameLNumpad container. The string constants are an intent extra
 * key and its values, which other screens use to choose a phone tab. FavActivity, for example,
 * passes CONTACTS. When the configuration changes, the layout is inflated again and a new fragment
 * replaces the old one.
 */
package com.synerix.grandphone.phone;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.LinearLayout;

import com.synerix.grandphone.BaseActivity;
import com.synerix.grandphone.R;
import com.synerix.grandphone.phone.contactslist.ui.ContactDetailFragment;

public class NumPadActivity extends BaseActivity {	
	
	/**
	 * Extra key whose value is DIAL, CONTACTS or CALL_HISTORY.
	 */
	public static final String BUNDLE_PHONE_ID = "phoneId";
	public static final String DIAL = "dial";
	public static final String CONTACTS = "contacts";
	public static final String CALL_HISTORY = "callHistory";
	
	private LinearLayout linearLPhoneNumPad, linearLPhoneContacts;
	private LinearLayout linearLPhoneCallHistory;
	private ContactDetailFragment mContactDetailFragment;
	private boolean isTwoPaneLayout;
	private boolean isSearchResultView = false;
	
	private static final String ACTIVITY_ID = "NumPadActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_numpad);
		context = this;
		
		setAnaliticsScreen(ACTIVITY_ID);
	    
	    NumPadFragment phoneFragment = new NumPadFragment();		
        startPhoneFragment(phoneFragment);	    
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // The platform calls this method only when the activity handles the change itself and is
	    // not recreated. The content view is therefore rebuilt here by hand, and the fragment is
	    // created again, so none of its earlier state survives.
	    setContentView(R.layout.activity_numpad);
	    context = this;
	    
	    NumPadFragment phoneFragment = new NumPadFragment();		
        startPhoneFragment(phoneFragment);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fontControl(ACTIVITY_ID);
	}
	
	/**
	 * replace removes any fragment already in frameLNumpad. commitAllowingStateLoss lets the
	 * commit run even after the state has been saved, but the transaction can then be lost when
	 * the activity is restored.
	 */
	public void startPhoneFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		
		fragmentManager	.beginTransaction()
        .replace(R.id.frameLNumpad, fragment)
        .commitAllowingStateLoss();
	}

}
