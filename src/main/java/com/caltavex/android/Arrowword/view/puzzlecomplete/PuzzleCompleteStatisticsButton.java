/*
 * A round button, right-aligned on the puzzle-complete screen, that opens the statistics tab of
 * MyPuzzlesActivity. The owner passes in the timed flag and level through the setters before a
 * tap. The values are only read on release, so until they are set the intent carries false and 0.
 * On release it records the category, starts the activity with CLEAR_TOP and finishes the current
 * one.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.Arrowword.activity.MyPuzzlesActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteSocialButtonBase;

public class PuzzleCompleteStatisticsButton extends PuzzleCompleteSocialButtonBase {
    private boolean isTimed;
    private int puzzleType, puzzleLevel;

    public PuzzleCompleteStatisticsButton(Context context) {
        super(context);
        addButtonImage("button_statistics");
        // Right margin is about 5.65% of screen width. With a width of 1080, 1080 * 0.0565 = 61.02
        // rounds to 61, and a buttonSize of 150 puts X at 1080 - 61 - 150 = 869.
        int margin = Math.round(screenWidth * 0.0565f);
        setX(screenWidth - margin - buttonSize);
    }

    public void SetTimedMode(boolean isTimed)
    {
        this.isTimed=isTimed;
    }

    public void SetFamily(int puzzleType)
    {
        this.puzzleType=puzzleType;
    }

    public void SetLevel(int puzzleLevel)
    {
        this.puzzleLevel=puzzleLevel;
    }

    @Override
    protected void addTouchListener() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dimView();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    unDimView(false);
                    App.trackCategory("statistics");
                    Intent intent = new Intent(App.context(), MyPuzzlesActivity.class);
                    // Extras tell MyPuzzlesActivity which tab to show and which level and timed or
                    // untimed statistics to use.
                    intent.putExtra("opentab", "statistics");
                    intent.putExtra("level",puzzleLevel);
                    intent.putExtra("timed",isTimed);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    App.context().startActivity(intent);
                    App.context().finish();
                }
                // Returning true keeps the gesture here so ACTION_UP reaches the handler.
                return true;
            }
        });
    }
}
