/*
 * Logs the action of each broadcast it receives and flags AppListActivity, so its next onResume
 * reloads the installed apps.
 */
package com.synerix.grandphone.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.synerix.grandphone.CommonFunctions;

public class UninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        CommonFunctions.log_e("ACTION " + action);
        // The action is not checked, so any received intent triggers the reload.
        AppListActivity.appRemoved = true;
    }
}
