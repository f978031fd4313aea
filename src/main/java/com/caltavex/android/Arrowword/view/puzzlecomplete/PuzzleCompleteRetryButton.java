/*
 * A puzzle-complete button that restarts the player. It sits in the second slot, one button width
 * and one gap past the left margin. On release it records "retry", starts PlayerActivity with no
 * extras and FLAG_ACTIVITY_CLEAR_TOP, then finishes the current activity.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteButtonBase;

public class PuzzleCompleteRetryButton extends PuzzleCompleteButtonBase {

    public PuzzleCompleteRetryButton(Context context) {
        super(context);
        addButtonImage("gameover_button_retry");
        addButtonText("shared_retry_button");
        // Second slot: margin + buffer + width. With a margin of 20, buffer 10 and width 100, that
        // is 130.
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
                    App.trackCategory("retry");
                    Intent intent = new Intent(App.context(),PlayerActivity.class);
                    // With CLEAR_TOP, an existing PlayerActivity in the task has the activities
                    // above it removed rather than getting a second copy stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    App.context().startActivity(intent);
                    App.context().finish();

                }

                // Returning true for every event keeps ACTION_UP coming here after ACTION_DOWN.
                return true;
            }
        });
    }
}
