/*
 * A round button on the puzzle-complete screen that shares the result through
 * Helper.TwitterAction. On release with no connection, it adds an ErrorInternetDialog to the
 * DrawerActivity's main view. Otherwise it finishes the current activity and picks the timed or
 * normal share template by isTimed. It then replaces {difficulty} and {time}, passes the text and
 * a link to Helper.TwitterAction, and records the share in tracking and in the achievement data.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteSocialButtonBase;

public class PuzzleCompleteTwitterButton extends PuzzleCompleteSocialButtonBase {

    private final boolean isTimed;
    private final String solveTimeString;
    private String difficulty;

    public PuzzleCompleteTwitterButton(Context context, String solveTimeString, String difficulty, boolean isTimed) {
        super(context);
        this.solveTimeString = solveTimeString;
        this.difficulty = difficulty;
        this.isTimed = isTimed;
        addButtonImage("button_twitter");
        // X is about 14.91% of screen width; with a width of 1080, 1080 * 0.1491 = 161.03 rounds
        // to 161.
        setX(Math.round(screenWidth * 0.1491f));
    }

    @Override
    protected void addTouchListener() {
        // The listener consumes all events so it keeps receiving them through to ACTION_UP.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dimView();
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    unDimView(false);
                    if(!Helper.internetConnectionActive())
                    {
                        ErrorInternetDialog dialog = new ErrorInternetDialog();
                        ((DrawerActivity)App.context()).mainView.addView(dialog);
                    }
                    else
                    {

                        String shareText;
                        App.context().finish();
                        // Timed and untimed puzzles use separate resource strings, but both get
                        // the same two placeholders filled.
                        if(isTimed)
                            shareText = getResources().getString(Helper.GetResourceStringID(App.context(),"share_twitter_timed"));
                        else
                            shareText = getResources().getString(Helper.GetResourceStringID(App.context(),"share_twitter_normal"));
                        // replace swaps every occurrence literally. For example "{difficulty} in
                        // {time}" with "easy" and "1:02" becomes "easy in 1:02".
                        shareText = shareText.replace("{difficulty}",difficulty);
                        shareText = shareText.replace("{time}",solveTimeString);
                        Helper.TwitterAction(shareText,"https://apps.publisher.example/get_arrowword.html");
                        App.trackAction("twitter-share", "shared");
                        App.getUserData().getAchievementData().setSharedResult(true);

                    }
                }
                return true;
            }
        });
    }
}
