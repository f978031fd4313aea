/*
 * A puzzle-complete button that opens the new-puzzle screen. It sits in the third slot, two button
 * widths and two gaps past the left margin. It dims on press, and on release it records the
 * category and has the PuzzleCompletedActivity behind App.context() stop its threads and start
 * NewPuzzleActivity.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.activity.PuzzleCompletedActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;

public class PuzzleCompleteNewPuzzleButton extends PuzzleCompleteButtonBase {

    public PuzzleCompleteNewPuzzleButton(Context context) {
        super(context);
        addButtonImage("button_new_puzzle");
        addButtonText("new_puzzle");
        // Third slot: margin + 2 * (buffer + width). With a margin of 20, width 100 and buffer 10,
        // that is 20 + 20 + 200 = 240.
        setX(buttonLeftMargin+buttonBuffer*2+buttonWidth*2);
    }

    @Override
    protected void addTouchListener() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dimView();
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    unDimView(false);
                    App.trackCategory("new-puzzle-screen");
                    ((PuzzleCompletedActivity) App.context()).stopThreadsAndStartActivity(NewPuzzleActivity.class);
                }

                // Consuming every event keeps the ACTION_UP, which does the navigation, coming to
                // this listener.
                return true;
            }
        });
    }
}
