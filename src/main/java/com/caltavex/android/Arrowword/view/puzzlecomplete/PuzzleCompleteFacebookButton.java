/*
 * A round button on the puzzle-complete screen that shares the result through the Facebook SDK
 * helpers when tapped. On release it shows an ErrorInternetDialog in the DrawerActivity's main
 * view if there is no connection. Otherwise it fills the difficulty and solve time into a resource
 * string, calls Helper.FacebookAction, records the share and closes the current activity.
 */
package com.caltavex.android.Arrowword.view.puzzlecomplete;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.share.widget.ShareDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.view.dialog.ErrorInternetDialog;
import com.caltavex.android.apps.view.puzzlecomplete.PuzzleCompleteSocialButtonBase;

public class PuzzleCompleteFacebookButton extends PuzzleCompleteSocialButtonBase {

    /**
     * The text that replaces {time} in the share description.
     */
    private final String solveTimeString;
    private String difficulty;
    private ShareDialog shareDialog;

    public PuzzleCompleteFacebookButton(Context context, String solveTimeString, String difficulty) {
        super(context);
        this.solveTimeString = solveTimeString;
        this.difficulty = difficulty;
        addButtonImage("button_facebook");
        // Placed in the first button slot from the left.
        setX(buttonLeftMargin);
    }

    @Override
    protected void addTouchListener() {
        // Returning true consumes every event, including ACTION_DOWN, which is what lets this
        // listener receive the matching ACTION_UP.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    dimView();
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    unDimView(false);
                    if (!Helper.internetConnectionActive()) {
                        ErrorInternetDialog dialog = new ErrorInternetDialog();
                        ((DrawerActivity)App.context()).mainView.addView(dialog);
                    } else {
                        String shareTitle = getResources().getString(Helper.GetResourceStringID(App.context(),"aw_share_facebook_title"));
                        String shareDescription = getResources().getString(Helper.GetResourceStringID(App.context(),"aw_share_facebook_title"));
                        // Placeholders are replaced literally, all occurrences. Example: a
                        // template "Solved {difficulty} in {time}" with "hard" and "3:25" becomes
                        // "Solved hard in 3:25".
                        shareDescription=shareDescription.replace("{difficulty}",difficulty);
                        shareDescription=shareDescription.replace("{time}",solveTimeString);
                        Helper.FacebookAction(shareDescription, shareTitle, "https://apps.publisher.example/get_arrowword.html", "https://apps.publisher.example/aw_icon.png");
                        // Besides calling Helper.FacebookAction, a tap logs a tracking action and
                        // marks the shared-result achievement flag in the user data.
                        App.trackAction("facebook-share", "shared");
                        App.getUserData().getAchievementData().setSharedResult(true);

                        App.context().finish();

                    }

                }
                return true;
            }
        });
    }
}
