/*
 * Adds access to one private SharedPreferences file to the disk store, so every caller reads and
 * writes the same settings.
 */
package com.caltavex.android.apps.client;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Objects on the device (see HDDBase) and the app's preferences, all kept in one
 * SharedPreferences file.
 */
public class HDDClient extends HDDBase {
    public static final String PREFERENCES_NAME = "settings";

    public HDDClient(Activity activity) {
        super(activity);
    }

    public SharedPreferences getSharedPreferences() {
        return activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new editor, and its changes take effect only once the caller commits or
     * applies it.
     */
    public SharedPreferences.Editor getPreferencesEditor() {
        return getSharedPreferences().edit();
    }
}
