/*
 * Reads and writes string values in one private SharedPreferences file, with key names for six
 * home slots and a time value.
 */
package com.synerix.grandphone;

import android.content.Context;
import android.content.SharedPreferences;

public class MyPreferencesValues {
    public static String homeApp1 = "homeApp1";
    public static String homeApp2 = "homeApp2";
    public static String homeApp3 = "homeApp3";
    public static String homeApp4 = "homeApp4";
    public static String homeApp5 = "homeApp5";
    public static String homeApp6 = "homeApp6";
    public static String homeAppTime = "homeAppTime";
    private final SharedPreferences prefs;

    public MyPreferencesValues(Context context) {
        prefs  = context.getSharedPreferences("com.synerix.grandphone", Context.MODE_PRIVATE);
    }

    public String getPreferencesValue(String key) {
        // A missing key returns an empty string, never null.
        String value = prefs.getString(key, "");
        return value;
    }

    public void putPreferencesValue(String key, String value) {
        // apply writes to disk in the background without waiting.
        prefs.edit().putString(key, value).apply();
    }

    public void removePreferencesValue(String key) {
        // commit writes synchronously and blocks the calling thread until the write ends.
        prefs.edit().remove(key).commit();
    }
}
