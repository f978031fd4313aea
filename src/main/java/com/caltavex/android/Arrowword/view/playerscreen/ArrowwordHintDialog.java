/*
 * Builds and shows the hint popup of the arrowword player screen: a titled dialog whose four list
 * buttons solve the current cell, solve the current word, show incorrect fields or erase them.
 * Everything runs in the constructor through CustomDialog in a fixed order: Init, colours and
 * title, four addListButton calls, renderDialog, then touch handlers, position, arrow and
 * AnimateDialog. Releasing a button calls the matching ArrowwordController method on target and
 * then closes the dialog with an animation.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.graphics.Color;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

public class ArrowwordHintDialog extends CustomDialog {
    public ArrowwordHintDialog(final ArrowwordController target, boolean enableButtons){
        context = App.context();

        String strSolveCell = Helper.GetResourceString(context, "aw_hintbutton_solve_cell");
        String strSolveWord = Helper.GetResourceString(context, "aw_hintbutton_solve_word");
        String strShowInc = Helper.GetResourceString(context, "hintpopup_show_incorrect_fields");
        String strHideInc = Helper.GetResourceString(context, "hintpopup_erase_incorrect_fields");

        Point screenSize = Helper.getScreenSize();
        screenHeight = screenSize.y;
        screenWidth = screenSize.x;

        float dialogWidth = 79.63f;
        // Heights here are in units of one percent of the screen width. The screen height in those
        // units, minus fixed margins and arrowHeight, is the room left for the dialog. On
        // 1080x1920 that is 177.78 - 77.68 = 100.10, before arrowHeight is taken off.
        float dialogHeight = ((float)screenHeight / screenWidth) * 100f;
        dialogHeight -= 12.50f + 54.99f + 10.19f + arrowHeight;

        Init(17.41f, dialogHeight, dialogWidth, 0f, 10.19f, false, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));

        setListButtonTextColorHex(Helper.GetResourceString(context, "UiColor"));
        setListButtonHeight(12.22f);

        String title = Helper.GetResourceString(context, "dialog_title_hint");
        setTitle(title, Helper.GetResourceDrawableID(context, "hint_topbar"), true);

        if(!enableButtons){
            setListButtonTextColor(Color.rgb(161, 161, 161));
        }

        final ImageView btnSolveCell = addListButton(strSolveCell, Helper.GetResourceDrawableID(context, "hint_button"), true);
        // The theme colour is set again after the first button, so the remaining buttons use it
        // whatever colour the first one got.
        setListButtonTextColorHex(Helper.GetResourceString(context, "UiColor"));
        final ImageView btnSolveWord = addListButton(strSolveWord, Helper.GetResourceDrawableID(context, "hint_button"), true);

        final ImageView btnShowInc = addListButton(strShowInc, Helper.GetResourceDrawableID(context, "hint_button"), true);
        final ImageView btnHideInc = addListButton(strHideInc, Helper.GetResourceDrawableID(context, "hint_button"), true);

        // The dialog is rendered only after all four list buttons exist; the handlers below attach
        // to the ImageViews that addListButton returned.
        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);


        // Without enableButtons the solve-cell button gets no handler, so tapping it does nothing.
        if(enableButtons){
            btnSolveCell.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // A press shrinks the label by 0.25 and the release grows it back by the
                        // same amount. The index counts the buttons from 1 in the order they were
                        // added.
                        setButtonTextSize(1, -0.25f);
                    }
                    else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                    {
                        playButtonSound();

                        setButtonTextSize(1, 0.25f);

                        // The hint runs before the close animation starts.
                        target.solveCell();
                        AnimateAndClose(0.1f);
                    }

                    // Returning true consumes the press, so this view also receives the ACTION_UP
                    // that follows.
                    return true;
                }
            });

        }

        btnSolveWord.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setButtonTextSize(2, -0.25f);
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    playButtonSound();

                    setButtonTextSize(2, 0.25f);

                    target.solveWord();
                    AnimateAndClose(0.1f);
                }

                return true;
            }
        });

        btnShowInc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setButtonTextSize(3, -0.25f);
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    playButtonSound();

                    setButtonTextSize(3, 0.25f);

                    target.ShowIncorrectFields();
                    AnimateAndClose(0.1f);
                }

                return true;
            }
        });

        btnHideInc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                {
                    setButtonTextSize(4, -0.25f);
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    playButtonSound();

                    setButtonTextSize(4, 0.25f);

                    target.clearIncorrectFields();
                    AnimateAndClose(0.1f);
                }

                return true;
            }
        });

        // The dialog is offset horizontally by five times onePct, rounded to whole pixels.
        float x = Math.round(onePct * 5f);
        dialog.setX(x);

        setArrow(30.5f, 8.33f, 5.19f, Helper.GetResourceDrawableID(context, "hint_arrow"));
        AnimateDialog(0f, 1f, 0.1f);
    }
}
