/*
 * Keeps the lifetime play counters and flags that the achievement checks read. puzzleSolved
 * updates most of them in one call, and the per-level lists grow on demand. appStarted and
 * setSharedResult save the user data at once, while puzzlePurchased and setPurchasedCredits leave
 * saving to the caller. Play time is kept in seconds, and the minutes and hour thresholds are
 * derived from it when read.
 */
package com.caltavex.android.apps.model;

import com.caltavex.android.apps.App;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The counters the achievements are judged on. Part of the user data; App makes it through
 * classToUse, so a game can use its own subclass.
 */
public class AchievementData implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both limits are in milliseconds, the same unit as the timePlayed argument of puzzleSolved.
     */
    private static final long FIFTEEN_MINUTES = 15 * 60 * 1000L;
    private static final long TEN_MINUTES = 10 * 60 * 1000L;

    public static Class<? extends AchievementData> classToUse = AchievementData.class;

    public boolean solvedClassicWithin15Minutes = false;
    public boolean solvedAlternateWithin10Minutes = false;
    /**
     * Solves per level of each language: index 0 is level 1. Level 1 is there from the start, so a
     * language never played does not pass as every level solved.
     */
    public ArrayList<Integer> puzzlesSolvedPerLevelEnglish = new ArrayList<>(List.of(0));
    public ArrayList<Integer> puzzlesSolvedPerLevelDutch = new ArrayList<>(List.of(0));
    public ArrayList<Integer> puzzlesSolvedPerLevelFrench = new ArrayList<>(List.of(0));
    public ArrayList<Integer> puzzlesSolvedPerLevelDanish = new ArrayList<>(List.of(0));

    private int nrPuzzlesSolved;
    private int nrNormalPuzzlesSolved;
    private int timedSolved;
    private int puzzlesSolvedWithoutHints;
    private int timedPuzzlesSolvedWithoutSkips;
    private int timesAppStarted;
    private int puzzlesPurchased;
    /**
     * Whole seconds only; puzzleSolved truncates each solve, so 59,999 ms adds 59 and the leftover
     * 999 ms is lost.
     */
    private long secondsPlayed;
    private boolean purchasedCredits;
    private boolean sharedResult;

    /**
     * Counts a finished puzzle. levelCount is the number of levels its language has, so that the
     * per-level list covers every level.
     */
    public void puzzleSolved(boolean timed, int hintsUsed, int skipsUsed, long timePlayed, String language, int level, int levelCount) {
        nrPuzzlesSolved++;
        secondsPlayed += timePlayed / 1000;

        if (timed) {
            timedSolved++;
            // In timed mode only skips count and hints are ignored; in normal mode it is the other
            // way round.
            if (skipsUsed == 0)
                timedPuzzlesSolvedWithoutSkips++;
            // The limit is strict, so exactly 600,000 ms does not qualify. No code in this class
            // ever resets the flag to false once it is set.
            if (timePlayed < TEN_MINUTES)
                solvedAlternateWithin10Minutes = true;
        } else {
            nrNormalPuzzlesSolved++;
            if (hintsUsed == 0)
                puzzlesSolvedWithoutHints++;
            if (timePlayed < FIFTEEN_MINUTES)
                solvedClassicWithin15Minutes = true;
        }

        // An unrecognized language gives null, so its per-level count is skipped while the totals
        // above are still counted. A level of 0 or below is skipped too.
        ArrayList<Integer> perLevel = getPerLevelList(language);
        if (perLevel != null && level > 0) {
            // The list is padded with zeros up to the larger of level and levelCount and never
            // shrinks. For example, [0] with level 3 and levelCount 5 becomes [0,0,0,0,0], and
            // then index 2 is raised to give [0,0,1,0,0].
            while (perLevel.size() < Math.max(level, levelCount)) {
                perLevel.add(0);
            }
            perLevel.set(level - 1, perLevel.get(level - 1) + 1);
        }
    }

    private ArrayList<Integer> getPerLevelList(String language) {
        // The match is case-insensitive on two-letter codes. A null language matches none of them
        // and yields null.
        if ("en".equalsIgnoreCase(language))
            return puzzlesSolvedPerLevelEnglish;
        if ("nl".equalsIgnoreCase(language))
            return puzzlesSolvedPerLevelDutch;
        if ("fr".equalsIgnoreCase(language))
            return puzzlesSolvedPerLevelFrench;
        if ("da".equalsIgnoreCase(language))
            return puzzlesSolvedPerLevelDanish;
        return null;
    }

    public int getNrPuzzlesSolved() {
        return nrPuzzlesSolved;
    }

    public int getNrNormalPuzzlesSolved() {
        return nrNormalPuzzlesSolved;
    }

    public int getTimedSolved() {
        return timedSolved;
    }

    public int getPuzzlesSolvedWithoutHintsCount() {
        return puzzlesSolvedWithoutHints;
    }

    public int getTimedPuzzlesSolvedWithoutSkipsCount() {
        return timedPuzzlesSolvedWithoutSkips;
    }

    public int getTimesAppStarted() {
        return timesAppStarted;
    }

    public void appStarted() {
        timesAppStarted++;
        // Saves on every start, so the counter survives even if the app is killed soon afterwards.
        App.saveUserData();
    }

    public int getPuzzlesPurchased() {
        return puzzlesPurchased;
    }

    public void puzzlePurchased() {
        // Does not save here; the caller must persist the change.
        puzzlesPurchased++;
    }

    public int getMinutesPlayed() {
        // Integer division rounds down: 119 seconds gives 1 minute.
        return (int) (secondsPlayed / 60);
    }

    public boolean isPlayedMoreThanAnHour() {
        // The thresholds are inclusive: exactly 3,600 seconds gives 60 minutes, which returns
        // true.
        return getMinutesPlayed() >= 60;
    }

    public boolean isPlayedMoreThanTwoHour() {
        return getMinutesPlayed() >= 120;
    }

    public boolean isPlayedMoreThanThreeHour() {
        return getMinutesPlayed() >= 180;
    }

    public boolean isPlayedMoreThanTenHour() {
        return getMinutesPlayed() >= 600;
    }

    /**
     * Classic is the normal (untimed) mode.
     */
    public int getClassicSolved() {
        return nrNormalPuzzlesSolved;
    }

    /**
     * Bend, maze and numbers are variations of other puzzle games; none of them is played here.
     */
    public int getBendSolved() {
        return 0;
    }

    public int getMazeSolved() {
        return 0;
    }

    public int getNumbersSolved() {
        return 0;
    }

    public boolean hasSolvedWithin15Minutes() {
        return solvedClassicWithin15Minutes;
    }

    public boolean hasPurchasedCredits() {
        return purchasedCredits;
    }

    public void setPurchasedCredits(boolean purchasedCredits) {
        // Unlike setSharedResult, this does not save the user data.
        this.purchasedCredits = purchasedCredits;
    }

    public boolean hasSharedResult() {
        return sharedResult;
    }

    /** Saves only on a change: a share sets it twice (the share helper and the button). */
    public void setSharedResult(boolean sharedResult) {
        if (this.sharedResult == sharedResult)
            return;
        this.sharedResult = sharedResult;
        App.saveUserData();
    }

    /**
     * The game's subclass keeps the hidden achievement.
     */
    public boolean isHiddedAchievementFound() {
        return false;
    }

    /**
     * Does nothing in this class.
     */
    public void setHiddenAchievementFound() {
    }
}
