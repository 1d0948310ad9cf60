/*
 * Process-wide constants and mutable flags shared across screens through static fields. They live
 * only in memory and start at their defaults in each new process.
 */
package com.synerix.grandphone;

import android.content.Context;

import com.synerix.grandphone.phone.CallHistoryModel;

import java.util.ArrayList;
import java.util.HashMap;

public class StaticVariables {
    public static final int DEFAULT_TIME_SMS_WAIT = 45;
    public static final int DEFAULT_TIME_SMS_REMAINING_VALIDITY = 60;
    public static final String TAG = "MobilOnay";
    public static boolean callHistoryStateChanged = false;
    /**
     * AppListActivity.addMob reads this to hide the ad view instead of loading an ad.
     */
    public static boolean isPro = false;
    public static ArrayList<CallHistoryModel> callHistoryModels;
    public static HashMap<String, Boolean> fontChangedMap;
    public static boolean fontChanged = false;
    public static boolean missingCallAlert;
    public static boolean cancelMissingCallNotification;
    public static boolean messageAlert = false;
    public static Context contextApp;

}
