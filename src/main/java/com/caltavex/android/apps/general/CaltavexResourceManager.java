/*
 * Supplies the app's sans-serif typefaces in four styles. styleText applies one of them together
 * with a pixel font size and a colour to a TextView.
 */
package com.caltavex.android.apps.general;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The app's typefaces, taken from the platform's sans-serif family.
 */
public class CaltavexResourceManager {

    public static Typeface getDefaultFont() {
        // A new call to Typeface.create is made each time; nothing is cached here.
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

    /** Gives the text the bold or the default font at the size of the font type, in the colour. */
    public static void styleText(TextView text, boolean bold, Helper.FontType size, int color) {
        text.setTypeface(bold ? getBoldFont() : getDefaultFont());
        // COMPLEX_UNIT_PX means Helper.getFontSize is used as a raw pixel size, with no scaling
        // for screen density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(size));
        text.setTextColor(color);
    }
}
