/*
 * Rate-us dialog with three stacked buttons: no thanks, remind later, and a taller rate button.
 * Each button plays a sound, closes the dialog, writes a RatingState code to Settings.ratingState
 * and saves settings. The rate button also reports the action and opens the rating page. The
 * constructor works out the layout from the screen size, in percent of screen width, and centers
 * the dialog vertically itself instead of calling CenterDialog.
 */
package com.caltavex.android.apps.view.dialog;

import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class RateUsDialog extends CustomDialog{
    protected float dialogLeft = 5.55f;
    protected float panelWidth = 88.89f;
    protected float headerHeight = 10.19f;
    protected float bufferSpace = 2.78f;
    protected float bodyTextWidth = 83.33f;
    protected float buttonWidth = 83.33f;
    protected float buttonHeight = 12.04f;
    protected float rateBtnHeight = 19.63f;
    /**
     * Height of the body text, set in the constructor from the font size.
     */
    protected float mainTextHeight;

    protected float dialogTop;
    protected ImageView btn1;
    protected ImageView btn2;
    protected ImageView btn3;

    public RateUsDialog() {

        Point sizePoint = Helper.getScreenSize();
        screenHeight = sizePoint.y;
        screenWidth = sizePoint.x;
        context = AndroidS.context;

        // Font size times 1.1 gives the line height, which is then turned into percent of screen
        // width and multiplied by five lines. A 40 px font on a 1080 px wide screen gives 44 /
        // 1080 * 100 * 5 = 20.37.
        mainTextHeight = Helper.getFontSize(Helper.FontType.N5) * 1.1f / screenWidth * 100 * 5.0f;
        // Header, five gaps, two small buttons, the rate button and the text. With a text height
        // of 20.37 this is 10.19 + 13.9 + 24.08 + 19.63 + 20.37 = 88.17.
        float dialogHeight = headerHeight + bufferSpace * 5.0f + buttonHeight * 2.0f + rateBtnHeight + mainTextHeight;
        // vertical centering uses the full height including the header
        dialogTop = (((screenHeight - (dialogHeight / 100) * screenWidth) / screenWidth) * 100) / 2.0f;

        // dialogTop above turns the height into pixels, halves the remaining screen height and
        // converts back to percent of width. On a 1920x1080 screen, 88.17 gives 952.24 px, so
        // (1920 - 952.24) / 1080 * 100 / 2 = 44.8. Init gets the body height without the header,
        // because the header height is passed separately.
        Init(dialogLeft, dialogTop, panelWidth, dialogHeight - headerHeight, headerHeight, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));

        setTitle(Helper.GetResourceString(context, "rate_app"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);
  
        setText(Helper.GetResourceStringID(context, "rate_info"), bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
        
        // Includes headerHeight, so the first button starts one gap below the text.
        float btnTop = bufferSpace * 2.0f + mainTextHeight + headerHeight;

        btn1 = setButton(bufferSpace, btnTop, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, "dialog_nothanks"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        btn2 = setButton(bufferSpace, btnTop + buttonHeight + bufferSpace, buttonWidth, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, "dialog_remindlater"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        // The rate button is taller, uses its own image and shadow, and takes an extra argument.
        btn3 = setButton(bufferSpace, btnTop + buttonHeight * 2.0f + bufferSpace * 2.0f, buttonWidth, rateBtnHeight, Helper.GetResourceDrawableID(context, "button_rate"), Helper.GetResourceString(context, "rate_app"), Helper.GetResourceDrawableID(context, "button_rate_shadow"), 2.22f);

        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

        btn1.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);

                // "No thanks" saves the same like code as the rate button.
                Settings.ratingState = OpinionDialog.RatingState.like.GetType();

                Settings.saveSettings();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);

                // "Remind later" saves the contact code instead.
                Settings.ratingState = OpinionDialog.RatingState.contact.GetType();

                Settings.saveSettings();
            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {        
            @Override
            public void onClick(View v) {

                App.trackAction("rate-view", "rated");

                playButtonSound();
                AnimateAndClose(0.1f);

                Helper.loadRatingPage();

                Settings.ratingState = OpinionDialog.RatingState.like.GetType();

                Settings.saveSettings();
            }
        });

        AnimateDialog(0, 1, 0.1f);
    }
}
