/*
 * Snapshots the cells changed in one undo step by copying each cell's coordinates and filled value
 * into a new list of UndoCellData.
 */
package com.caltavex.android.Arrowword.model.undo;

import com.caltavex.android.Arrowword.model.ArrowwordCell;

import java.util.ArrayList;

public class UndoStepData {
    public ArrayList<UndoCellData> stepCells;

    public UndoStepData(ArrayList<ArrowwordCell> stepCells) {
        // A fresh list is built, so changes to the passed list do not alter the step.
        this.stepCells = new ArrayList<>();
        for (ArrowwordCell cell : stepCells) {
            UndoCellData ucd = new UndoCellData();
            ucd.filledValue = cell.filledValue;
            ucd.cellX = cell.x;
            ucd.cellY = cell.y;
            this.stepCells.add(ucd);
        }
    }
}
