/*
 * Builds a two-button dialog whose strings all come from the given key prefix, so one class can
 * serve several kinds of reminder. Continue makes the old puzzle the current item, starts the
 * player screen and finishes this screen. New buys through the target with the same arguments
 * BuyConfirmDialog uses.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;
import android.content.Intent;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Shown when a puzzle of the same level, language and mode is still open: continue that one in
 * the player, or buy a new one. Strings are keyPrefix + "_title", "_body" (with {X} for the
 * level), "_continue" and "_new".
 */
public class RemindPuzzleDialog extends SimpleDialogTwoBtnVertical {

    public RemindPuzzleDialog(final String level, final int oldPuzzleId, final int itemTypeId, final String language,
                              final IBuyConfirmDialogTarget target, final Class<?> playerClass, String keyPrefix) {
        super(4, keyPrefix + "_title", "", keyPrefix + "_continue", keyPrefix + "_new");
        // Closed without an answer, the screen may buy again.
        cancelAction = () -> target.setBuying(false);

        // With level "Easy", each {X} in the body string becomes Easy.
        String body = Helper.GetResourceString(context, keyPrefix + "_body").replace("{X}", level);
        setText(body, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
        Render();

        closeOnClick(btn1, () -> {
            // The old puzzle id is handed over through App, not the intent, which carries no
            // extras.
            App.setCurrentItemId(oldPuzzleId);
            Activity activity = App.context();
            activity.startActivity(new Intent(activity, playerClass));
            // This screen is finished so that going back from the player does not return to it.
            activity.finish();
        });
        closeOnClick(btn2, () -> target.BuyStoreItem(itemTypeId, level, language));

        AnimateDialog(0, 1, 0.1f);
    }
}
