/*
 * The serializable root of one user's saved state. It holds credits, e-mail, two maps of puzzle
 * headers keyed by item id, and the achievement and statistics objects passed in at construction.
 * The getters return the live maps and objects, not copies, so callers change the stored user data
 * in place. hasPuzzle tells whether an item id is known in either map.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;

/**
 * The user's credits, e-mail, puzzles (current and finished, by item id), achievement counters and
 * statistics. App keeps it on the device.
 */
public class UserData implements Serializable {
    private static final long serialVersionUID = 1L;

    private int credits;
    private String email;
    /**
     * Both maps use the item id as key. A puzzle counts as owned if its id is in either map.
     */
    private final HashMap<Integer, PuzzleHeader> currentPuzzles = new HashMap<>();
    private final HashMap<Integer, PuzzleHeader> finishedPuzzles = new HashMap<>();
    /**
     * Set once by the constructor and never replaced; the constructor passes on whatever it is
     * given, including null.
     */
    private final AchievementData achievementData;
    private final StatisticsData statisticsData;

    public UserData(AchievementData achievementData, StatisticsData statisticsData) {
        this.achievementData = achievementData;
        this.statisticsData = statisticsData;
    }

    public AchievementData getAchievementData() {
        return achievementData;
    }

    public StatisticsData GetStatisticsData() {
        return statisticsData;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }

    /**
     * Null or empty while the user has not registered.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Returns the map itself, so adding or removing through it changes the saved user data
     * directly.
     */
    public HashMap<Integer, PuzzleHeader> getCurrentPuzzles() {
        return currentPuzzles;
    }

    public PuzzleHeader getCurrentPuzzle(int itemId) {
        return currentPuzzles.get(itemId);
    }

    public int getCurrentPuzzlesSize() {
        return currentPuzzles.size();
    }

    public HashMap<Integer, PuzzleHeader> getFinishedPuzzles() {
        return finishedPuzzles;
    }

    public Collection<PuzzleHeader> getFinishedPuzzlesValues() {
        // values() is a view backed by the map, so it reflects later changes and removing from it
        // removes the entry.
        return finishedPuzzles.values();
    }

    public PuzzleHeader getFinishedPuzzle(int itemId) {
        return finishedPuzzles.get(itemId);
    }

    public boolean hasPuzzle(int itemId) {
        // Checks current puzzles first, then finished ones; an id in either returns true.
        return currentPuzzles.containsKey(itemId) || finishedPuzzles.containsKey(itemId);
    }
}
