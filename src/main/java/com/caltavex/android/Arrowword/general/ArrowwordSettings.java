/*
 * Loads and saves the Arrowword game's own settings in static fields, on top of the shared
 * settings held by the base Settings class. loadSettings reads the base settings first and then
 * the game keys from the SharedPreferences that HDDClient provides for the app context.
 * saveSettings writes the base and game values into one editor, applies it and reloads, so the
 * static fields always end up as stored. The word-length flag is handled apart: loadSettings never
 * reads it, and GetShowWordLength reads it with a default that depends on the locale's language.
 */
package com.caltavex.android.Arrowword.general;

import android.content.SharedPreferences;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.client.HDDClient;
import com.caltavex.android.apps.general.Settings;

public class ArrowwordSettings extends Settings {
    /**
     * Keys under which each value is stored; renaming one leaves the value saved under the old key
     * unread, so the default is used again.
     */
    private static final String SHOWSIDEBARTUTORIAL = "showSidebarTutorial";
    private static final String SELECTEDLANGUAGE = "selectedlanguage";
    private static final String NEWPUZZLEMODENORMAL = "newpuzzlemodenormal";
    private static final String SKIP_LETTERS = "skipletters";
    private static final String SHOW_WORDLENGTH = "showwordlength";
    private static final String KEYBOARDLAYOUTBYPUZZLE = "keyboardlayoutbypuzzle";
    private static final String CLUEZOOM = "cluezoom";
    private static final String CELLFOLLOW = "cellfollow";
    private static final String CLUEBARSHOWN = "cluebarshown";

    /**
     * Static copies that the rest of the app reads directly; the initial values equal the defaults
     * used in loadSettings, so they match a fresh install even before the first load.
     */
    public static boolean showSidebarTutorial = true;
    public static String selectedLanguage = "";
    public static boolean newPuzzleModeNormal = true;
    public static boolean skipLetters = true;
    public static boolean showWordLength = true;
    public static boolean keyboardLayoutByPuzzle = true;
    public static boolean clueBarShown = true;
    public static int clueZoom = 2;
    public static int cellFollow = 2;

    public static void loadSettings() {
        // Base settings are read first, so the game keys below always overwrite any state the base
        // load touched.
        Settings.loadSettings();

        HDDClient entry = new HDDClient(App.context());
        SharedPreferences preferences = entry.getSharedPreferences();

        showSidebarTutorial = preferences.getBoolean(SHOWSIDEBARTUTORIAL, true);
        selectedLanguage = preferences.getString(SELECTEDLANGUAGE, "");
        newPuzzleModeNormal = preferences.getBoolean(NEWPUZZLEMODENORMAL, true);
        skipLetters = preferences.getBoolean(SKIP_LETTERS, true);
        keyboardLayoutByPuzzle = preferences.getBoolean(KEYBOARDLAYOUTBYPUZZLE, true);
        clueBarShown = preferences.getBoolean(CLUEBARSHOWN, true);

        // Both integers default to 2 when the key has never been stored.
        clueZoom = preferences.getInt(CLUEZOOM, 2);
        cellFollow = preferences.getInt(CELLFOLLOW, 2);
    }

    public static void saveSettings() {
        HDDClient entry = new HDDClient(App.context());
        SharedPreferences.Editor editor = entry.getPreferencesEditor();

        // Base and game values go into one editor, so a single apply writes them together.
        Settings.addSettingsToPreferences(editor);
        addarrowwordSettings(editor);

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the reload below already sees the new values.
        editor.apply();
        // Reloading pulls every loaded field back from the preferences, so statics and stored
        // values stay equal after a save.
        loadSettings();
    }

    /**
     * Puts every game value, including the word-length flag, into the caller's editor without
     * applying it, and returns the same editor so callers can chain or apply it themselves.
     */
    public static SharedPreferences.Editor addarrowwordSettings(SharedPreferences.Editor editor) {
        editor.putString(SELECTEDLANGUAGE, selectedLanguage);
        editor.putBoolean(SHOWSIDEBARTUTORIAL, showSidebarTutorial);
        editor.putBoolean(SHOW_WORDLENGTH, showWordLength);
        editor.putBoolean(NEWPUZZLEMODENORMAL, newPuzzleModeNormal);
        editor.putBoolean(SKIP_LETTERS, skipLetters);
        editor.putBoolean(KEYBOARDLAYOUTBYPUZZLE, keyboardLayoutByPuzzle);
        editor.putBoolean(CLUEBARSHOWN, clueBarShown);

        editor.putInt(CLUEZOOM, clueZoom);
        editor.putInt(CELLFOLLOW, cellFollow);

        return editor;
    }

    /**
     * Changes only the in-memory flag; it is stored on the next saveSettings.
     */
    public static void SetShowWordLength(Boolean pshowwordlength) {
        showWordLength = pshowwordlength;
    }

    /**
     * Re-reads the stored flag on each call, with a default chosen by the current locale's
     * language.
     */
    public static Boolean GetShowWordLength() {
        SharedPreferences preferences = new HDDClient(App.context()).getSharedPreferences();
        // Dutch defaults to false, French and English to true; for any other language the stored
        // value is not read and the current static value is returned unchanged.
        if (Settings.getLocale().getLanguage().equalsIgnoreCase("nl")) {
            showWordLength = preferences.getBoolean(SHOW_WORDLENGTH, false);
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("fr")) {
            showWordLength = preferences.getBoolean(SHOW_WORDLENGTH, true);
        } else if (Settings.getLocale().getLanguage().equalsIgnoreCase("en")) {
            showWordLength = preferences.getBoolean(SHOW_WORDLENGTH, true);
        }

        return showWordLength;
    }
}
