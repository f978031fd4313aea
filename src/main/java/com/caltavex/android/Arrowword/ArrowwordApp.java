/*
 * Static and not final, so any class may read or reassign these shared values; the four colours
 * are ARGB ints, and the language codes sit in an ArrayList copy that can be changed at run time.
 */
package com.caltavex.android.Arrowword;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's colours and the puzzle languages the store offers (lower-case language codes, as
 * Helper.getDefaultLanguageSelection compares them with the device locale).
 */
public class ArrowwordApp {
    public static int TextColor = 0xff57a9ef;
    public static int FooterBGColor = 0xffdde9d3;
    public static int KeyboardBGColor = 0xfff2f7ed;
    public static int KeyboardAnagramUsedColor = 0xffa1a1a1;

    public static List<String> supportedLanguages = new ArrayList<>(Arrays.asList("en", "nl", "fr"));
}
