/*
 * Displays a bitmap handed in through setBuffer by drawing it at the top-left on each onDraw, and
 * draws nothing while none is set; both accessors synchronize on the panel, so the bitmap
 * reference is swapped and read under one lock.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PuzzlePanel extends View {

	Bitmap buffer = null;
	Paint paint = new Paint();

	public PuzzlePanel(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public synchronized void setBuffer(Bitmap buffer)
	{
		this.buffer = buffer;
	}

	private synchronized void drawBuffer(Canvas canvas)
	{
		if (buffer != null)
	    	canvas.drawBitmap(buffer, 0, 0, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawBuffer(canvas);
	}	
}
