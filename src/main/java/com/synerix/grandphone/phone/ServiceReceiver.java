package com.synerix.grandphone.phone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.synerix.grandphone.CommonFunctions;

public class ServiceReceiver extends BroadcastReceiver {

    TelephonyManager telephony;

    @Override
    public void onReceive(Context context, Intent intent) {
        CommonFunctions.log_e("ServiceReceiver");
        // Every broadcast registers a new call-state listener with the context that was passed in.
        MyPhoneStateListener phoneListener = new MyPhoneStateListener(context);
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public void onDestroy() {
        telephony.listen(null, PhoneStateListener.LISTEN_NONE);
    }

}
