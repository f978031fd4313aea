/*
 * Serializable grid size, with public width and height first set by a protected constructor that
 * only subclasses or this package can call.
 */
package com.caltavex.android.apps.model.player;

import java.io.Serializable;

public class Grid implements Serializable {
    private static final long serialVersionUID = 1L;

    public int width;
    public int height;

    protected Grid(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
