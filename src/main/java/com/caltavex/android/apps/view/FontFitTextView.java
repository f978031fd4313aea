/*
 * A single-line TextView that treats the last size set through setTextSize as a maximum. Whenever
 * the text, the size or the view's dimensions change, it measures the text on a copy of its paint
 * and lowers the size one pixel at a time until the text fits its padded width, and its height
 * when that is known.
 */
package com.caltavex.android.apps.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView that shrinks its text below the size last set until it fits its box.
 */
public class FontFitTextView extends TextView {

    private float maxTextSize;

    public FontFitTextView(Context context) {
        super(context);
        setMaxLines(1);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Stored in pixels after unit conversion, which is the unit fit() works in.
        maxTextSize = getTextSize();
        fit(getWidth(), getHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Can run during TextView construction, before maxTextSize is set; fit then returns
        // because maxTextSize is 0.
        fit(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        fit(w, h);
    }

    /**
     * Before a size is set or the view is laid out there is nothing to fit yet.
     */
    private void fit(int width, int height) {
        int textWidth = width - getPaddingLeft() - getPaddingRight();
        int textHeight = height - getPaddingTop() - getPaddingBottom();
        if (maxTextSize == 0 || textWidth <= 0) {
            return;
        }
        String text = getText().toString();
        // Measuring on a copy leaves the view's own paint untouched while sizes are tried.
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Shrinks by 1 px per try and never goes below 1. The height is checked only once the view
        // has a positive padded height.
        while (size > 1 && (paint.measureText(text) > textWidth || (textHeight > 0 && paint.getFontSpacing() > textHeight))) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Calls the superclass directly so that fitting does not overwrite maxTextSize. That lets
        // the text grow back when it is shortened or the view widens.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
