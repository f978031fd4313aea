/*
 * Records which puzzle an item is (id, key, type, level, language) and how far it has been played:
 * state, dates, play time, counters, fill percentage and flags. The identity fields have only
 * getters in this class, so they are filled from outside it. Play progress is kept through the
 * setters while a game runs. finish() is the one place that moves a header to Finished, and it
 * writes all results together. The time is stored in milliseconds and reported in whole seconds on
 * request.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One item of the user (or of a stock): which puzzle it is, and how far it was played. The first
 * five fields come from the server's item JSON.
 */
public class PuzzleHeader implements Serializable {
    /**
     * A fixed version id lets headers serialised earlier still be read after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = 1L;

    private int puzzleId;
    private String itemKey;
    private int itemTypeId;
    /** The difficulty, "1", "2", ... */
    private String level;
    /** The language part of the culture code, e.g. "en". */
    private String language;

    /**
     * A header made without any state is New until setPuzzleState or finish changes it.
     */
    private PuzzleState puzzleState = PuzzleState.New;
    private String finishDate;
    private Date lastPlayedDate;
    /** Milliseconds. */
    private long timePlayed;
    private boolean timed;
    private int hintsUsed;
    private int notesUsed;
    private int wordsFound;
    private int skipsUsed;
    private int fillPercentage;
    private boolean hasFailed;
    private boolean archived;

    public int getPuzzleId() {
        return puzzleId;
    }

    public String getItemKey() {
        return itemKey;
    }

    public int getItemTypeId() {
        return itemTypeId;
    }

    public String getLevel() {
        return level;
    }

    public String getLanguage() {
        return language;
    }

    public PuzzleState getPuzzleState() {
        return puzzleState;
    }

    public void setPuzzleState(PuzzleState puzzleState) {
        this.puzzleState = puzzleState;
    }

    /**
     * Local time as yyyy-MM-ddTHH:mm:ss, null until finished.
     */
    public String getFinishDate() {
        return finishDate;
    }

    public Date getLastPlayedDate() {
        return lastPlayedDate;
    }

    public void setLastPlayedDate(Date lastPlayedDate) {
        this.lastPlayedDate = lastPlayedDate;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public int getTimePlayedInSeconds() {
        // Integer division truncates, so 1999 ms reports as 1 second and 999 ms as 0.
        return (int) (timePlayed / 1000);
    }

    /**
     * True for a puzzle played in the timed (anagram) mode.
     */
    public boolean GetTimed() {
        return timed;
    }

    public void setTimed(boolean timed) {
        this.timed = timed;
    }

    public int GetHintsUsed() {
        return hintsUsed;
    }

    public int GetNotesUsed() {
        return notesUsed;
    }

    public int GetWordsFound() {
        return wordsFound;
    }

    public int GetSkipsUsed() {
        return skipsUsed;
    }

    public int getFillPercentage() {
        return fillPercentage;
    }

    public void setFillPercentage(int fillPercentage) {
        this.fillPercentage = fillPercentage;
    }

    public boolean isHasFailed() {
        return hasFailed;
    }

    public boolean isArchived() {
        return archived;
    }

    /**
     * Marks the puzzle finished now with the results of the game.
     */
    public void finish(long timePlayed, int hintsUsed, int notesUsed, int wordsFound, int skipsUsed, boolean timed) {
        // One Date is used for both fields, so lastPlayedDate and finishDate always name the same
        // instant.
        Date now = new Date();
        this.puzzleState = PuzzleState.Finished;
        this.lastPlayedDate = now;
        // Locale.US keeps the digits and separators ASCII whatever the device locale is. A new
        // formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        this.finishDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(now);
        this.timePlayed = timePlayed;
        this.hintsUsed = hintsUsed;
        this.notesUsed = notesUsed;
        this.wordsFound = wordsFound;
        this.skipsUsed = skipsUsed;
        this.timed = timed;
        // Finishing always reports a full grid, whatever fill percentage was stored before.
        this.fillPercentage = 100;
    }
}
