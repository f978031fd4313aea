/*
 * Turns a series of points into bar values for a time window and draws them, marking values above
 * the average with red triangles. GenerateLine fills graphValues with positioned entries, and
 * DrawTriangles later reads the flagged ones, so GenerateLine must run before drawing.
 */
package com.caltavex.android.Arrowword.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.general.Graph;
import com.caltavex.android.apps.general.Helper;

import java.util.ArrayList;

public class ArrowwordGraph extends Graph{

    public ArrowwordGraph(Context mContext, float x, float y, float w, float h, RelativeLayout container) {
		super(mContext, x, y, w, h, container);
	}

	@Override
	public void GenerateLine(ArrayList<Point> _data, Point timeWindow, float avg) 
	{
		
		// Columns span the window. With timeWindow (10, 30), range is 20, each column is
		// contentWidth/20 wide, and index 10 sits at gridCenter.x.
		int range = timeWindow.y - timeWindow.x;
		float columnwidth = contentWidth/range;
		barColors.size();
		
		for(int i = _data.size()-1;i > -1;i--)
		{
			// Only indices in [timeWindow.x, timeWindow.y) are kept, and barColors is read at the
			// same data index, so it needs an entry for each of them.
			if(i >= timeWindow.x && i < timeWindow.y)
			{
				// Above-average values become triangles pinned at full height. Others scale by
				// value/avg, so with avg 100 a value of 50 sits half of contentHeight above
				// gridCenter.y.
				if(_data.get(i).y > avg)
				{
					GraphValue currentVal = new GraphValue(_data.get(i).y, barColors.get(i), true,
							new PointF(gridCenter.x + (i*columnwidth)-(timeWindow.x*columnwidth),
																		gridCenter.y - (contentHeight)));
					graphValues.add(currentVal);
					
				}
				else
				{
					GraphValue currentVal = new GraphValue(_data.get(i).y, barColors.get(i), false,
							new PointF(gridCenter.x + (i*columnwidth)-(timeWindow.x*columnwidth),
																		gridCenter.y - (_data.get(i).y/avg)*contentHeight));
					graphValues.add(currentVal);
					
				}
			}
			
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if(canvas != null)
		{
			DrawLines(canvas);
			DrawBars(canvas);
			DrawAverages(canvas);
			DrawTriangles(canvas);
			DrawTexts(canvas);
		}
	
	}
	
	@Override
	protected void DrawTriangles(Canvas canvas)
	{
		float columnwidth = contentWidth/range;
		float radius = columnwidth*0.5f;
		
		for(int i = 0;i < graphValues.size();i++)
		{
			if(graphValues.get(i).triangle)
			{
				
				//Draw the text for the triangles
				if(graphValues.size() < 10)
				{
					paint.setColor(Color.RED);
					paint.setTextSize(textSize);
					canvas.drawText(Helper.GetTimespanString(graphValues.get(i).value), 
										graphValues.get(i).position.x+onePct,
										graphValues.get(i).position.y-onePct*2,
										paint);
				}
				
				//Draw the triangle 
				paint.setColor(Color.RED);
				paint.setStrokeWidth(1*onePct);
				paint.setStyle(Paint.Style.FILL);
				
				PointF position = graphValues.get(i).position;
				
				// The triangle is centered in its column at x plus radius, with its tip two onePct
				// above the value's y and a base two onePct wide.
				float[] points = 
					{
						position.x+radius,position.y-onePct*2f,
						position.x+radius+onePct, position.y,
						position.x+radius-onePct,position.y
					};
				
				Path trianglePath = new Path();
				trianglePath.moveTo(points[0],points[1]);
				trianglePath.lineTo(points[2],points[3]);
				trianglePath.lineTo(points[4],points[5]);
				trianglePath.lineTo(points[0],points[1]);
				canvas.drawPath(trianglePath, paint);
			}
		}
	}

}
