/*
 * Builds a width-by-height grid of ArrowwordCell objects in nested maps keyed by column, then row.
 * It offers bounds-checked cell lookup and a cell size derived from a bounding box.
 */
package com.caltavex.android.Arrowword.model;

import android.graphics.RectF;

import com.caltavex.android.apps.model.player.Grid;

import java.util.HashMap;

public class ArrowwordGrid extends Grid {
	
	
	
	protected transient float cellSize;

	public ArrowwordGrid( int width, int height ) {
		super( width, height );
		
		for( int x = 0; x < width; x++ ) {
			cells.put( x, new HashMap<Integer, ArrowwordCell>() );
			for( int y = 0; y < height; y++ ) {
				ArrowwordCell cell = createCell( x, y );
				cells.get( x ).put( y, cell );
			}
		}
	}

	/**
	 * Returns null for any coordinate outside 0..width-1 or 0..height-1, so the maps are never
	 * queried for a missing key.
	 */
	public ArrowwordCell cellAt( int x, int y ) {
		if( x < 0 || x >= width || y < 0 || y >= height ) { return null; }
		return cells.get( x ).get( y );
	}
	
	protected HashMap<Integer, HashMap<Integer, ArrowwordCell>> cells = new HashMap<Integer, HashMap<Integer, ArrowwordCell>>();

	private static final long serialVersionUID = 1L;
	
	/**
	 * The box width is split evenly across the columns, e.g. 800 wide over 10 columns gives 80;
	 * the field is transient, so serialization does not keep it.
	 */
	public void setCellSize( RectF boundingBox ) {
		cellSize = boundingBox.width() / width;
	}
	
	protected ArrowwordCell createCell( int x, int y ) {
		return new ArrowwordCell( x, y );
	}
}
