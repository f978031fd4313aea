/*
 * Keeps the app's preferences in static fields. loadSettings fills them from HDDClient's
 * SharedPreferences, with defaults equal to the field initialisers. Changes to the public fields
 * or through setters stay in memory until saveSettings writes them back. setShowLowCreditsWarning
 * is the only setter that saves at once.
 */
package com.caltavex.android.apps.general;

import android.content.SharedPreferences;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;

import java.util.Locale;

/**
 * Static cache of the app-wide preferences (HDDClient's SharedPreferences). loadSettings reads
 * them, saveSettings writes them back.
 */
public class Settings {
    /**
     * Preference keys; renaming one would orphan the value already stored under the old key.
     */
    private static final String DEVICE_ID = "deviceId";
    private static final String LOCALE = "locale";
    private static final String RATING_STATE = "ratingState";
    private static final String REGISTRATION_PENDING = "registrationPending";
    private static final String HAS_CRASHED_BEFORE = "hasCrashedBefore";
    private static final String SHOW_TIMER = "showTimer";
    private static final String CONFIRM_PURCHASES = "confirmPurchases";
    private static final String SHOW_LOW_CREDITS_WARNING = "showLowCreditsWarning";
    private static final String SERVER_URL = "serverUrl";

    /**
     * Public and changed directly by callers; a change persists only after saveSettings.
     */
    public static int ratingState = 0;
    public static boolean registrationPending = false;
    public static boolean hasCrashedBefore = false;
    public static boolean showTimer = true;

    private static String deviceId = null;
    private static String locale = null;
    private static boolean confirmPurchases = true;
    private static boolean showLowCreditsWarning = true;
    private static String serverUrl = null;

    public static void loadSettings() {
        SharedPreferences preferences = new HDDClient(App.context()).getSharedPreferences();

        // A missing key yields the same default as the field initialiser, so the first start
        // behaves like defaults never changed.
        deviceId = preferences.getString(DEVICE_ID, null);
        locale = preferences.getString(LOCALE, null);
        ratingState = preferences.getInt(RATING_STATE, 0);
        registrationPending = preferences.getBoolean(REGISTRATION_PENDING, false);
        hasCrashedBefore = preferences.getBoolean(HAS_CRASHED_BEFORE, false);
        showTimer = preferences.getBoolean(SHOW_TIMER, true);
        confirmPurchases = preferences.getBoolean(CONFIRM_PURCHASES, true);
        showLowCreditsWarning = preferences.getBoolean(SHOW_LOW_CREDITS_WARNING, true);
        serverUrl = preferences.getString(SERVER_URL, null);
    }

    public static void saveSettings() {
        SharedPreferences.Editor editor = new HDDClient(App.context()).getPreferencesEditor();
        addSettingsToPreferences(editor);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    /**
     * Adds the values without committing, so callers can add their own entries and commit the
     * editor themselves.
     */
    public static SharedPreferences.Editor addSettingsToPreferences(SharedPreferences.Editor editor) {
        editor.putString(DEVICE_ID, deviceId);
        editor.putString(LOCALE, locale);
        editor.putInt(RATING_STATE, ratingState);
        editor.putBoolean(REGISTRATION_PENDING, registrationPending);
        editor.putBoolean(HAS_CRASHED_BEFORE, hasCrashedBefore);
        editor.putBoolean(SHOW_TIMER, showTimer);
        editor.putBoolean(CONFIRM_PURCHASES, confirmPurchases);
        editor.putBoolean(SHOW_LOW_CREDITS_WARNING, showLowCreditsWarning);
        return editor;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * The content language chosen on the first start, or the device's until then.
     */
    public static Locale getLocale() {
        // The stored value is a BCP 47 tag such as "de-DE", turned back into a Locale.
        return locale != null ? Locale.forLanguageTag(locale) : Locale.getDefault();
    }

    public static boolean hasLocale() {
        // Whether a content language has been chosen, as opposed to the device default being
        // returned.
        return locale != null;
    }

    public static void setLocale(Locale newLocale) {
        // Kept only in memory until saveSettings runs.
        locale = newLocale.toLanguageTag();
    }

    public static boolean getConfirmPurchases() {
        return confirmPurchases;
    }

    public static boolean getShowLowCreditsWarning() {
        return showLowCreditsWarning;
    }

    public static void setShowLowCreditsWarning(boolean show) {
        showLowCreditsWarning = show;
        // Unlike the other setters, this one saves immediately.
        saveSettings();
    }

    public static String getServerUrl() {
        // Null until loadSettings finds a stored value.
        return serverUrl;
    }
}
