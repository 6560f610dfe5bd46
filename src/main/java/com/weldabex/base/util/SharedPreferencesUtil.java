/*
 * Reads an int from the app's default preferences, or defValue when the key is absent.
 */
package com.weldabex.base.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads values from the app's default SharedPreferences.
 */
public class SharedPreferencesUtil {

    /**
     * A key stored with another type makes getInt throw ClassCastException rather than return
     * defValue.
     */
    public static int getInt(Context context, String key, int defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
    }
}
