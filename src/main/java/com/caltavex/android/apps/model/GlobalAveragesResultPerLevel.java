/*
 * A read-only record of one item type's average solving time, with the sample size it rests on.
 */
package com.caltavex.android.apps.model;

import java.io.Serializable;

/**
 * The average solving time of all players for one item type.
 */
public class GlobalAveragesResultPerLevel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int itemTypeId;
    private int sampleSize;
    /** Milliseconds. */
    private float average;

    public int GetItemTypeId() {
        return itemTypeId;
    }

    public int GetSampleSize() {
        return sampleSize;
    }

    public float GetAverage() {
        return average;
    }
}
