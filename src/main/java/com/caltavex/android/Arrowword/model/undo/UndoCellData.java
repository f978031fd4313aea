/*
 * Holds one cell's grid position, entered value and note numbers for undo.
 */
package com.caltavex.android.Arrowword.model.undo;

import java.util.ArrayList;

public class UndoCellData {
    public int cellX = 0;
    public int cellY = 0;
    public String filledValue = "";
    public ArrayList<Integer> notes;
}
