/*
 * Reads and writes strings in the app's default shared preferences.
 */
package com.garreren.khusbooapplication.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class SharedPrefHelper {

    public static String getSharedPreferencesString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void putSharedPreferencesString(Context context, String key, String value) {
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read straight after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
