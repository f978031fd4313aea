/*
 * Lays out a fixed-size button as an image filling its bounds, with an optional single-line label
 * over its bottom, all sized from the screen width. Subclasses supply addTouchListener and call
 * addButtonImage and addButtonText. dimView and unDimView switch the whole button between half and
 * full opacity.
 */
package com.caltavex.android.apps.view.puzzlecomplete;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.general.Helper;

/**
 * One of the three big buttons in the row under the results panel of the puzzle-complete screen:
 * an image with a label over its lower part. The row spans the panel: buttonLeftMargin, then
 * buttons of buttonWidth separated by buttonBuffer; subclasses set their own x from these.
 */
public abstract class PuzzleCompleteButtonBase extends RelativeLayout {

    protected int screenWidth, buttonLeftMargin, buttonBuffer, buttonWidth, buttonHeight;

    public PuzzleCompleteButtonBase(Context context) {
        super(context);

        // Same fractions of the width as the results panel of PuzzleCompletedActivity. At 1080 px:
        // margin 61, buffer 29, button 300 x 200.
        screenWidth = Helper.getScreenSize().x;
        buttonLeftMargin = Math.round(screenWidth * 0.0565f);
        buttonBuffer = Math.round(screenWidth * 0.0269f);
        // Three buttons plus two buffers fill 88.7% of the width, and 2 x 5.65% + 88.7% keeps the
        // row centred: at 1080 px, 61 + 3 x 300 + 2 x 29 = 1019, which leaves 61 px on the right.
        buttonWidth = Math.round((screenWidth * 0.887f - buttonBuffer * 2) / 3f);
        buttonHeight = Math.round(screenWidth * 0.1852f);
        setLayoutParams(new RelativeLayout.LayoutParams(buttonWidth, buttonHeight));

        // Called from the base constructor, before any subclass field initialisers or constructor
        // body run, so an implementation cannot rely on subclass fields.
        addTouchListener();
    }

    protected abstract void addTouchListener();

    /**
     * The image fills the whole button.
     */
    protected void addButtonImage(String drawableName) {
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(Helper.GetResourceDrawableID(getContext(), drawableName));
        addView(image);
    }

    /**
     * The label takes the lower 30% of the button, over the image.
     */
    protected void addButtonText(String stringKey) {
        // The label is 30% of buttonHeight, which is 60 px at a 1080 px width.
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, Math.round(buttonHeight * 0.3f));
        textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        TextView text = new TextView(getContext());
        text.setLayoutParams(textParams);
        text.setGravity(Gravity.CENTER);
        text.setSingleLine(true);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B3));
        text.setTextColor(Color.WHITE);
        text.setTypeface(null, Typeface.BOLD);
        text.setText(Helper.GetResourceStringID(getContext(), stringKey));
        addView(text);
    }

    protected void dimView() {
        // Alpha applies to the whole group, so the image and the label dim together.
        setAlpha(0.5f);
    }

    /**
     * @param animate fade back in over 200 ms instead of at once
     */
    protected void unDimView(boolean animate) {
        if (animate) {
            // The property animation starts by itself on the next frame, without a start call.
            animate().alpha(1f).setDuration(200);
        } else {
            setAlpha(1f);
        }
    }
}
