/*
 * Base class for time graphs. SetGraph reverses the newest-first headers into oldest-first data
 * points, works out the column count, the average and the time at the top of the axis, and then
 * lets the subclass build graphValues. Subclasses draw using the shared paint, the grid geometry
 * (gridCenter, contentWidth, contentHeight) and range. Every setter invalidates the view so that
 * it is redrawn.
 */
package com.caltavex.android.apps.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.model.PuzzleHeader;

import java.util.ArrayList;

/**
 * Bar graph of puzzle times, one column per puzzle, oldest left. The grid is contentWidth by
 * contentHeight with its bottom-left corner at gridCenter; the bars are built by the subclass's
 * GenerateLine and drawn by its onDraw with the Draw methods below.
 */
public abstract class Graph extends View {

    /**
     * One drawn column: position.y is the top of its bar, and triangle marks a value that was cut
     * off at the top of the grid.
     */
    public static class GraphValue {
        public long value;
        public int color;
        public boolean triangle;
        public PointF position;

        public GraphValue(long value, int color, boolean triangle, PointF position) {
            this.value = value;
            this.color = color;
            this.triangle = triangle;
            this.position = position;
        }
    }

    protected float contentWidth;
    protected float contentHeight;
    /**
     * Starts at 1 so that the contentWidth / range divisions in the Draw methods work before
     * SetGraph has run.
     */
    protected int range = 1;
    /**
     * One percent of the view width, used as the unit for stroke widths and text offsets.
     */
    protected float onePct;
    protected float textSize;
    /**
     * A single paint shared by all Draw methods and the subclass; each method sets the style,
     * width and colour it needs before drawing.
     */
    protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected PointF gridCenter = new PointF();
    protected ArrayList<Integer> barColors = new ArrayList<Integer>();
    protected ArrayList<GraphValue> graphValues = new ArrayList<GraphValue>();

    private final float graphWidth;
    private final float graphHeight;
    private boolean horizontalLines;
    private boolean verticalLines;
    private String timeAxisText = "";
    private String puzzleAxisText = "";
    private int firstNumber = 1;
    private long average;
    private long globalAverage;
    private long top;

    /**
     * width and height are the view's size in pixels, widthPart and heightPart the parts of them
     * the grid takes.
     */
    public Graph(Context context, float width, float height, float widthPart, float heightPart, RelativeLayout container) {
        super(context);
        graphWidth = width;
        graphHeight = height;
        onePct = width / 100f;
        contentWidth = width * widthPart;
        contentHeight = height * heightPart;
        textSize = Helper.getFontSize(Helper.FontType.N2);
        SetGraphOffset(0, 0);
    }

    /** Moves the grid right and down from the centre of the view. */
    public void SetGraphOffset(float x, float y) {
        // With width 1000 and widthPart 0.8, the grid is 800 wide and its left edge is at 100.
        // With height 500 and heightPart 0.6, the grid is 300 high and its bottom is at 400.
        gridCenter.set((graphWidth - contentWidth) / 2f + x, (graphHeight + contentHeight) / 2f + y);
        invalidate();
    }

    public void SetLinesEnabled(boolean horizontal, boolean vertical) {
        horizontalLines = horizontal;
        verticalLines = vertical;
        invalidate();
    }

    public void SetAxesTexts(String timeText, String puzzlesText) {
        timeAxisText = timeText;
        puzzleAxisText = puzzlesText;
        invalidate();
    }

    /** The server's average time; 0 hides its line. */
    public void SetGlobalAverage(long average) {
        globalAverage = average;
        invalidate();
    }

    /**
     * headers is newest first, as the statistics return it. timeWindow holds the numbers of the
     * first and last column; a longer list ("all") widens the graph to fit it. The top of the time
     * axis is set so the slowest time (the given one, a puzzle's or the global average) reaches
     * percentage percent of the grid height.
     */
    public void SetGraph(ArrayList<PuzzleHeader> headers, Point timeWindow, long slowest, int percentage) {
        // A window of 1 to 10 with 4 headers gives 10 columns; with 15 headers it gives 15
        // columns.
        range = Math.max(1, Math.max(timeWindow.y - timeWindow.x + 1, headers.size()));
        firstNumber = timeWindow.x;

        // Data index timeWindow.x + column holds a column's time; the indices before it are unused.
        ArrayList<Point> data = new ArrayList<Point>();
        barColors.clear();
        for (int i = 0; i < timeWindow.x + headers.size(); i++) {
            // For window.x 1 and headers [C, B, A], the data runs index 0 → 0, then A, B, C, which
            // puts the oldest puzzle in the first column.
            long time = i < timeWindow.x ? 0 : headers.get(headers.size() - 1 - (i - timeWindow.x)).getTimePlayed();
            data.add(new Point(i, (int) time));
            // Colours alternate by data index, so neighbouring columns differ.
            barColors.add(Helper.getColor(i % 2 == 0 ? "6cb615" : "8fd13f"));
        }

        long total = 0;
        // The global average is included so that its line also fits under the top of the grid.
        long max = Math.max(slowest, globalAverage);
        for (PuzzleHeader header : headers) {
            total += header.getTimePlayed();
            max = Math.max(max, header.getTimePlayed());
        }
        average = headers.isEmpty() ? 0 : total / headers.size();
        // percentage must be above 0. A slowest time of 900 with percentage 90 gives a top of
        // 1000, so the slowest bar reaches 90% of the height.
        top = max * 100 / percentage;

        graphValues.clear();
        // With no times at all, top stays at 0, no values are generated, and the average and time
        // labels are skipped.
        if (top > 0) {
            // top is passed as GenerateLine's avg parameter, the cut-off value.
            GenerateLine(data, new Point(timeWindow.x, timeWindow.x + range), top);
        }
        invalidate();
    }

    /**
     * Turns the data points in the window into graphValues; values above avg are cut off at the
     * top of the grid and marked as triangles.
     */
    public abstract void GenerateLine(ArrayList<Point> data, Point timeWindow, float avg);

    protected abstract void DrawTriangles(Canvas canvas);

    /** The axes, plus grid lines at every quarter of the time axis and between the columns. */
    protected void DrawLines(Canvas canvas) {
        float left = gridCenter.x;
        float right = left + contentWidth;
        float bottom = gridCenter.y;
        float gridTop = bottom - contentHeight;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(onePct * 0.2f);
        paint.setColor(Color.LTGRAY);
        if (horizontalLines) {
            for (int i = 1; i <= 4; i++) {
                float y = bottom - contentHeight * i / 4f;
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (verticalLines) {
            for (int i = 1; i <= range; i++) {
                // The last line, for i equal to range, falls on the grid's right edge.
                float x = left + contentWidth * i / range;
                canvas.drawLine(x, gridTop, x, bottom, paint);
            }
        }

        paint.setStrokeWidth(onePct * 0.4f);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, gridTop, left, bottom, paint);
    }

    protected void DrawBars(Canvas canvas) {
        float columnWidth = contentWidth / range;
        // Each bar leaves 15% of its column free on both sides, so a column 80 wide gets a bar 56
        // wide.
        float gap = columnWidth * 0.15f;

        paint.setStyle(Paint.Style.FILL);
        for (GraphValue value : graphValues) {
            paint.setColor(value.color);
            // Bars are drawn from their top down to the grid's bottom edge.
            canvas.drawRect(value.position.x + gap, value.position.y, value.position.x + columnWidth - gap, gridCenter.y, paint);
        }
    }

    /** The user's average over the shown puzzles and the global average, as horizontal lines. */
    protected void DrawAverages(Canvas canvas) {
        if (top <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(onePct * 0.6f);
        // The user's average is drawn only when the subclass produced values for the window.
        if (!graphValues.isEmpty()) {
            drawAverageLine(canvas, average, Helper.getColor("de506e"));
        }
        if (globalAverage > 0) {
            drawAverageLine(canvas, globalAverage, Helper.getColor("f9cf01"));
        }
    }

    private void drawAverageLine(Canvas canvas, long value, int color) {
        // Capped at the top of the grid: with top 1000 and contentHeight 300, a value of 500 sits
        // 150 above the bottom.
        float y = gridCenter.y - Math.min(1f, value / (float) top) * contentHeight;
        paint.setColor(color);
        canvas.drawLine(gridCenter.x, y, gridCenter.x + contentWidth, y, paint);
    }

    /**
     * The axis captions, the times of the grid lines left of the time axis and the puzzle numbers
     * under the columns (every column up to ten, else about ten of them).
     */
    protected void DrawTexts(Canvas canvas) {
        float left = gridCenter.x;
        float bottom = gridCenter.y;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(timeAxisText, left, bottom - contentHeight - textSize, paint);

        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(puzzleAxisText, left + contentWidth, bottom + textSize * 2.6f, paint);
        if (top > 0) {
            for (int i = 1; i <= 4; i++) {
                // Labels show a quarter, a half, three quarters and the full top time; textSize/3
                // brings the baseline down near its grid line.
                canvas.drawText(Helper.GetTimespanString(top * i / 4), left - onePct, bottom - contentHeight * i / 4f + textSize / 3f, paint);
            }
        }

        paint.setTextAlign(Paint.Align.CENTER);
        float columnWidth = contentWidth / range;
        // With 25 columns the step is 3, so the first column and every third are labelled: 1, 3,
        // 6, 9, … 24 when firstNumber is 1.
        int step = (int) Math.ceil(range / 10f);
        for (int column = 0; column < range; column++) {
            if (column == 0 || (column + 1) % step == 0) {
                canvas.drawText(Integer.toString(firstNumber + column), left + columnWidth * (column + 0.5f), bottom + textSize * 1.2f, paint);
            }
        }
        // The shared paint is set back to left alignment for the drawing that follows.
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
