/*
 * Listens for call state changes and marks the call history as changed on every one of them. It
 * also records in two static flags whether ringing or off-hook was seen. These flags are shared by
 * all instances, and the constructor resets them to false.
 */
package com.synerix.grandphone.phone;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.synerix.grandphone.CommonFunctions;
import com.synerix.grandphone.StaticVariables;

/**
 * Tracks call state changes and flags the call history as changed.
 */
public class MyPhoneStateListener extends PhoneStateListener {
	static boolean ring = false;
	static boolean callReceived = false;
	private final Context context;

	public MyPhoneStateListener(Context c) {
		super();
		ring = false;
		callReceived = false;
		this.context = c;
	}
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
	CommonFunctions.log_e("state: " + state);
	
	// This is set for every state, idle included, before the switch runs.
	StaticVariables.callHistoryStateChanged = true;
	
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			CommonFunctions.log_e("IDLE");
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			callReceived = true;
			CommonFunctions.log_e("OFFHOOK");
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			ring = true;
			CommonFunctions.log_e("RINGING");
			break;
		}
	}
}
