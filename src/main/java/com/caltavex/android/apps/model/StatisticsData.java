/*
 * Counts and filters the finished puzzles for the statistics screen. GetPuzzlesByRangeLevelFamily
 * walks App's finished list, newest first, and keeps the headers that match the level and family
 * until the range is full. getFamily turns a header's item type into a family by looking it up in
 * App's store items. Totals such as GetNotesUsed then sum a field over that filtered list.
 */
package com.caltavex.android.apps.model;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Statistics over the finished puzzles. Part of the user data (it also keeps the statistics
 * screen's choices); App makes it through classToUse, so a game can use its own subclass.
 */
public class StatisticsData implements Serializable {
    private static final long serialVersionUID = 1L;

    public static Class<? extends StatisticsData> classToUse = StatisticsData.class;

    public int GetNotesUsed(int range, int level) {
        int notes = 0;
        // Notes are summed over every family, using Helper.FamilyAllString as the family filter.
        for (PuzzleHeader header : GetPuzzlesByRangeLevelFamily(range, level, Helper.FamilyAllString)) {
            notes += header.GetNotesUsed();
        }
        return notes;
    }

    /**
     * The newest range finished puzzles (range 0: all) of this level (0: every level) and item
     * family ("": every family).
     */
    protected ArrayList<PuzzleHeader> GetPuzzlesByRangeLevelFamily(int range, int level, String family) {
        ArrayList<PuzzleHeader> result = new ArrayList<>();
        for (PuzzleHeader header : App.getFinishedPuzzlesByRecency()) {
            // The limit counts kept headers, not scanned ones. With range 10 and level 2, the
            // result is the ten newest level-2 puzzles, however many other puzzles come between
            // them.
            if (range > 0 && result.size() >= range)
                break;
            // Levels are stored as strings, so level 2 matches a header whose level is "2".
            if (level != 0 && !header.getLevel().equals(String.valueOf(level)))
                continue;
            // getFamily returns null for a type id with no store item, so such headers are skipped
            // whenever a family filter is given.
            if (!family.isEmpty() && !family.equals(getFamily(header.getItemTypeId())))
                continue;
            result.add(header);
        }
        return result;
    }

    private String getFamily(int itemTypeId) {
        for (StoreItem item : App.getStoreItems()) {
            if (item.getItemTypeId() == itemTypeId)
                return item.getItemFamily();
        }
        return null;
    }
}
