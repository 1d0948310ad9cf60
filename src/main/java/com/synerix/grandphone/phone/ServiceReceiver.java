package com.synerix.grandphone.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.synerix.grandphone.CommonFunctions;

public class ServiceReceiver extends BroadcastReceiver {

    TelephonyManager telephony;
    /** The one call-state listener of the process; a new receiver is made for each broadcast. */
    public static MyPhoneStateListener phoneListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonFunctions.log_e("ServiceReceiver");
        // The first broadcast registers the call-state listener; later ones find it listening.
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneListener == null) {
            phoneListener = new MyPhoneStateListener(context);
            telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    public void onDestroy() {
        telephony.listen(null, PhoneStateListener.LISTEN_NONE);
    }

}
