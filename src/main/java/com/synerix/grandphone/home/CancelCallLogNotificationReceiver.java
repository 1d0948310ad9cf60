/*
 * Turns a broadcast into a start of CancelCallLogNotificationService, gated by a shared static
 * flag that is cleared after the start. Repeated broadcasts therefore start the service only once
 * until other code sets the flag again.
 */
package com.synerix.grandphone.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerix.grandphone.StaticVariables;

public class CancelCallLogNotificationReceiver extends BroadcastReceiver {
    
	public CancelCallLogNotificationReceiver(Context context) {
		this.context = context;
    }

    private final Context context;
    
    @Override
    public void onReceive(Context context, Intent intent) {

    	if (StaticVariables.cancelMissingCallNotification) {
    		Intent myIntent = new Intent(context, CancelCallLogNotificationService.class);
 
            context.startService(myIntent);
            
            StaticVariables.cancelMissingCallNotification = false;
		}
    }

}
