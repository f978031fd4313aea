/*
 * A puzzle-complete button that reopens the finished puzzle in the player as a viewer. It sits in
 * the second slot from the left. On release it starts PlayerActivity with CLEAR_TOP and finishes
 * the current activity. The intent sets isViewer to true and passes this button's isTimed under
 * the "isAnagramMode" key, so timed puzzles reopen in anagram mode.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;

public class PuzzleCompleteViewButton extends PuzzleCompleteButtonBase {

    private final boolean isTimed;

    public PuzzleCompleteViewButton(Context context, boolean isTimed) {
        super(context);
        this.isTimed = isTimed;
        addButtonImage("button_view_puzzle");
        addButtonText("aw_viewpuzzle_button_label");
        // Shares the second slot, margin + buffer + width, with the retry button's position
        // formula.
        setX(buttonLeftMargin+buttonBuffer+buttonWidth);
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
                    Intent intent = new Intent(App.context(),PlayerActivity.class);
                    // The player reads the mode from "isAnagramMode", so the timed flag is stored
                    // under that key rather than under a key of its own.
                    intent.putExtra("isAnagramMode",isTimed);
                    intent.putExtra("isViewer",true);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    App.context().startActivity(intent);
                    App.context().finish();
                }
                // Returning true claims the gesture so ACTION_UP is delivered here.
                return true;
            }
        });
    }
}
