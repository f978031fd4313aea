/*
 * Reuses the base button's image, dimming and touch hook, but resizes the button to a square
 * derived from the screen width, replacing the base's width and height.
 */
package com.caltavex.android.apps.view.puzzlecomplete;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A small square image button (Facebook, Twitter, statistics) in the bottom row of the
 * puzzle-complete screen. Shares the image and the dimming of PuzzleCompleteButtonBase; it has no
 * label.
 */
public abstract class PuzzleCompleteSocialButtonBase extends PuzzleCompleteButtonBase {

    protected int buttonSize;

    public PuzzleCompleteSocialButtonBase(Context context) {
        super(context);

        // The socialBtnSize of PuzzleCompletedActivity: 79 px at 1080.
        buttonSize = Math.round(screenWidth * 0.0731f);
        setLayoutParams(new RelativeLayout.LayoutParams(buttonSize, buttonSize));
    }
}
