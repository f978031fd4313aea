/*
 * Keeps a queue of ready puzzle headers for each item type. add appends to the end of the queue
 * and take removes from the front, so the items come out first in, first out. Every method locks
 * the set, so adds, takes and counts from different threads never see a half-changed queue.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Items ready on the device to be taken, per item type. Each holds its puzzle data already.
 */
public class StockSet implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Maps item type id to its headers in the order they were added, so index 0 is always the
     * oldest.
     */
    private final HashMap<Integer, ArrayList<PuzzleHeader>> items = new HashMap<>();

    public synchronized int getStockCountForItemType(int itemTypeId) {
        ArrayList<PuzzleHeader> list = items.get(itemTypeId);
        return list == null ? 0 : list.size();
    }

    public synchronized void add(PuzzleHeader header) {
        items.computeIfAbsent(header.getItemTypeId(), k -> new ArrayList<>()).add(header);
    }

    public synchronized boolean contains(int itemId) {
        // A linear scan over every type's list, matching on puzzle id regardless of type.
        for (ArrayList<PuzzleHeader> list : items.values()) {
            for (PuzzleHeader header : list) {
                if (header.getPuzzleId() == itemId)
                    return true;
            }
        }
        return false;
    }

    /**
     * Removes and returns the oldest item of this type, or null when there is none.
     */
    public synchronized PuzzleHeader take(int itemTypeId) {
        ArrayList<PuzzleHeader> list = items.get(itemTypeId);
        // An emptied list stays in the map, so the count for that type then reads 0, not a missing
        // entry.
        return list == null || list.isEmpty() ? null : list.remove(0);
    }
}
