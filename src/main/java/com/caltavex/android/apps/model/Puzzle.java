/*
 * Serializable holder of a saved game's id, level, hint count and play time. level and
 * hintsUsedCount are public fields that callers read and write directly, while id and timePlayed
 * go through getters and setters.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

/**
 * Base of a saved game. The id is the stock item id; timePlayed is in milliseconds.
 */
public class Puzzle implements Serializable {
    private static final long serialVersionUID = 1L;

    protected int id;
    public String level;
    public int hintsUsedCount;
    protected long timePlayed;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHintsUsedCount() {
        return hintsUsedCount;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }
}
