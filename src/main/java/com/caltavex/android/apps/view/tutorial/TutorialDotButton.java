/*
 * Draws one round page indicator for the tutorial, white when its page is the parent dialog's
 * current page and faded otherwise, and asks the dialog to show that page when tapped. The
 * constructor builds an oval drawable, and updateImage recolours it from the parent's
 * currentPageIndex. The colour changes only when updateImage is called, so each dot needs that
 * call after the dialog changes pages.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;

/**
 * One page dot in the tutorial footer; filled white for the page shown, faded otherwise.
 */
public class TutorialDotButton extends ImageView {

    /**
     * The page this dot marks as current and also opens when tapped.
     */
    protected int pageIndex;
    protected TutorialDialog myParent;
    protected GradientDrawable dot;

    /**
     * size is the button width and sets the dot diameter; height only sets the button height.
     */
    public TutorialDotButton(int index, int size, int height, TutorialDialog parent) {
        super(App.context());

        pageIndex = index;
        myParent = parent;

        setLayoutParams(new RelativeLayout.LayoutParams(size, height));
        setScaleType(ScaleType.CENTER);

        // Example: size 50 gives a 20-pixel dot, which the CENTER scale type shows unscaled in the
        // middle of the button.
        int dotSize = Math.round(size * 0.4f);
        dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setSize(dotSize, dotSize);
        setImageDrawable(dot);

        // Runs after myParent and dot are set, because updateImage reads the parent's page index
        // and colours the dot.
        updateImage();

        // A tap shows the dot's page, as the arrows show the next and previous one.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myParent.showPage(pageIndex);
                }
                // Every event is consumed, ACTION_DOWN included, so the rest of the gesture
                // reaches this listener; the page switches only on release.
                return true;
            }
        });
    }

    public void updateImage() {
        // An alpha of 110 out of 255 gives the faded white used for pages not shown.
        dot.setColor(myParent.currentPageIndex == pageIndex ? Color.WHITE : Color.argb(110, 255, 255, 255));
        invalidate();
    }
}
