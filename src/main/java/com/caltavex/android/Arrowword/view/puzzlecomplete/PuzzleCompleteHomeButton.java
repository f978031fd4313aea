/*
 * A puzzle-complete button labelled "home" in the first slot from the left. Pressing it dims the
 * button and releasing it undims it. On release it records the "home" category and asks the
 * PuzzleCompletedActivity behind App.context() to stop its threads and open MainActivity.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.Arrowword.activity.MainActivity;
import com.caltavex.android.Arrowword.activity.PuzzleCompletedActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;

public class PuzzleCompleteHomeButton extends PuzzleCompleteButtonBase {

    public PuzzleCompleteHomeButton(Context context) {
        super(context);
        addButtonImage("button_home");
        addButtonText("home");
        setX(buttonLeftMargin);
    }

    @Override
    protected void addTouchListener() {
        // Returning true claims the gesture from ACTION_DOWN on, so the ACTION_UP that triggers
        // navigation is delivered here.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dimView();
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    unDimView(false);
                    // The cast on the next line requires App.context() to be a
                    // PuzzleCompletedActivity at the moment of release.
                    App.trackCategory("home");
                    ((PuzzleCompletedActivity) App.context()).stopThreadsAndStartActivity(MainActivity.class);
                }
                return true;
            }
        });
    }
}
