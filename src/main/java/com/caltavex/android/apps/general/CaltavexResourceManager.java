package com.caltavex.android.apps.general;

import android.graphics.Typeface;

/**
 * The app's typefaces, taken from the platform's sans-serif family.
 */
public class CaltavexResourceManager {

    public static Typeface getDefaultFont() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    }

    public static Typeface getBoldFont() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    public static Typeface getItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
    }

    public static Typeface getBoldItalicFont() {
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
    }
}
