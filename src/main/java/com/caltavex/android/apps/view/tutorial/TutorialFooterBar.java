/*
 * Builds the tutorial dialog's bottom navigation strip. It has a coloured background, square
 * previous and next arrows at the left and right edges, and a centred row of page dots. Releasing
 * a touch on an arrow calls back into the parent TutorialDialog to change page. The parent's
 * totalPages decides how many dots addIndexDots creates, and updateIndexDots asks each existing
 * dot to redraw. Both arrows must exist before addIndexDots runs, because with one page or fewer
 * it hides them.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;

public class TutorialFooterBar extends RelativeLayout {

    protected TutorialDialog myParent;
    protected int myWidth;
    protected int myHeight;
    /**
     * Starts empty so the removal loop in the first addIndexDots call does nothing; later calls
     * use it to take the old dots off the bar before rebuilding.
     */
    protected TutorialDotButton[] indexDots = {};

    protected int screenWidth;
    protected int screenHeight;

    public ImageView nextButton;
    public ImageView previousButton;

    // INITS /////////////////////////////////////////////////

    public TutorialFooterBar(TutorialDialog parent, int width, int height) {
        super(App.context());

        myParent = parent;
        myWidth = width;
        myHeight = height;

        // init has to run first, because addIndexDots sizes the dots from screenWidth.
        init();
        addBackground();
        addPreviousButton();
        addNextButton();
        addIndexDots();
    }

    protected void init() {
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;
    }

    protected void addBackground() {
        View background = new View(App.context());
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(myWidth, myHeight);
        background.setLayoutParams(backgroundParams);
        background.setBackgroundColor(Color.parseColor("#54B2FE"));
        addView(background);
    }

    protected void addPreviousButton() {
        RelativeLayout.LayoutParams previousParam = new RelativeLayout.LayoutParams(myHeight, myHeight);
        previousButton = new ImageView(App.context());
        previousButton.setLayoutParams(previousParam);
        int previousDrawable = Helper.GetResourceDrawableID(App.context(), "shared_tutorial_navigation_previous");
        previousButton.setImageResource(previousDrawable);
        // The previous arrow starts hidden; nothing in this class makes it visible again, so that
        // is left to code holding the public field.
        previousButton.setVisibility(View.INVISIBLE);

        addView(previousButton);
        previousButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    myParent.goToPreviousPage();
                }
                // Returning true claims the whole gesture so that ACTION_UP is delivered here;
                // only the release navigates, so pressing and dragging off still counts.
                return true;
            }
        });
    }

    protected void addNextButton() {
        RelativeLayout.LayoutParams nextParam = new RelativeLayout.LayoutParams(myHeight, myHeight);
        nextButton = new ImageView(App.context());
        nextButton.setLayoutParams(nextParam);
        int nextDrawable = Helper.GetResourceDrawableID(App.context(), "shared_tutorial_navigation_next");
        nextButton.setImageResource(nextDrawable);

        addView(nextButton);
        // Right-aligns the square button; with width 1000 and height 80 it sits at x = 920.
        float x = myWidth - myHeight;
        nextButton.setX(x);

        nextButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    myParent.goToNextPage();
                }
                return true;
            }
        });
    }

    /**
     * Public so the dots can be rebuilt when the parent's page count changes; the old dots are
     * removed first so they don't pile up.
     */
    public void addIndexDots() {
        for(int i = 0; i < indexDots.length; i++) {
            removeView(indexDots[i]);
        }

        indexDots = new TutorialDotButton[myParent.totalPages];
        if(myParent.totalPages > 1) {
            // Dot width scales with screen width; a 1080-pixel-wide screen gives round(50.976) =
            // 51.
            int dotSize = Math.round(0.0472f * screenWidth);
            // Integer division centres the row: with width 1000, 5 pages and dotSize 51, the start
            // is 500 - 255/2 = 373 and the dots span 373 to 628.
            float startingPos = ((myWidth / 2) - (myParent.totalPages * dotSize) / 2);
            for (int i = 0; i < myParent.totalPages; i++) {
                TutorialDotButton indexDot = new TutorialDotButton(i, dotSize, myHeight, myParent);
                indexDot.setX(startingPos + dotSize * i);
                indexDots[i] = indexDot;
                addView(indexDot);
            }
        } else {
            // No dots for a single page, so the refresh has none to update.
            indexDots = new TutorialDotButton[0];
            // With zero or one page there is nowhere to navigate, so both arrows are hidden.
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing when the bar has no dots; each dot decides its own image through updateImage.
     */
    public void updateIndexDots() {
        for(int i = 0; i < indexDots.length; i++) {
            indexDots[i].updateImage();
        }
    }
}
