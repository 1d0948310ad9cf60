package com.synerix.grandphone.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.synerix.grandphone.StaticVariables;

/**
 * Raises the message alert on its tile when an SMS arrives.
 */
public class SmsListener extends BroadcastReceiver {

	private final View messageLayout;

	public SmsListener(Context context, View messageLayout) {
		this.messageLayout = messageLayout;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		StaticVariables.messageAlert = true;
		SMSObserver.showAlert(messageLayout);
	}
}
