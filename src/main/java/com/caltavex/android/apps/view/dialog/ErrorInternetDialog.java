/*
 * Builds the one-button message dialog that the no-internet, purchase-denied and reinstall dialogs
 * all share. The public constructor makes the no-internet form, whose button finishes the current
 * activity. The protected constructor lays everything out in the base dialog's percentage units,
 * with a text block four lines high; each caller then adds its own action to the button.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

/**
 * Tells the user that there is no internet connection; its button closes the screen.
 */
public class ErrorInternetDialog extends CustomDialog {

    /**
     * The single button. The shared constructor gives it no click action, so every subclass must
     * attach one.
     */
    protected ImageView button;

    public ErrorInternetDialog() {
        this("no_internet_title", "no_internet_text", false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the click sound, then finishes the activity the dialog is shown on.
                playButtonSound();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * A title, four lines of text and one close button that subclasses listen on; only a closable
     * dialog also has the cross and closes on a tap beside it.
     */
    protected ErrorInternetDialog(String titleKey, String textKey, boolean closable) {
        // Four lines of N5 text, each 1.1 times the font size, turned into the dialog's units by
        // dividing by onePct.
        float textHeight = Helper.getFontSize(Helper.FontType.N5) * 1.1f / onePct * 4;
        Init(5.55f, 0, 88.89f, 2.78f * 3 + textHeight + 12.04f, 10.19f, true, closable, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        CenterDialog(false, true);

        setTitle(Helper.GetResourceString(context, titleKey), Helper.GetResourceDrawableID(context, "hint_topbar"), closable);
        setText(Helper.GetResourceStringID(context, textKey), 2.78f, 2.78f, 83.33f, textHeight);
        // The button sits below the 10.19 title bar, a gap, the text and another gap, and is 12.04
        // high.
        button = setButton(2.78f, 10.19f + 2.78f * 2 + textHeight, 83.33f, 12.04f, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, "close"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));

        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);
        AnimateDialog(0, 1, 0.1f);
    }
}
