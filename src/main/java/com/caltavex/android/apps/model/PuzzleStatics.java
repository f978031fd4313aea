/*
 * Static flags, plus one shared Random that gives a random capital letter.
 */
package com.caltavex.android.apps.model;

import java.util.Random;

/**
 * Flags shared by the new-puzzle screen's buttons, so only one purchase runs at a time.
 */
public class PuzzleStatics {
    public static boolean isBuying = false;
    public static boolean isButtonPressed = false;

    private static final Random random = new Random();

    /**
     * One upper-case letter A to Z.
     */
    public static String getRandomLetter() {
        // nextInt(26) returns 0 to 25, so adding it to 'A' gives 'A' through 'Z'.
        return String.valueOf((char) ('A' + random.nextInt(26)));
    }
}
