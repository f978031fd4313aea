package com.caltavex.android.apps.model.player;

import java.io.Serializable;

/**
 * value is the solution, filledValue the player's entry (null when empty). Fixed cells take no
 * input.
 */
public class Cell implements Serializable {
    private static final long serialVersionUID = 1L;

    public int x;
    public int y;
    public String value;
    public String filledValue;
    public boolean isFixed;

    protected Cell(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
