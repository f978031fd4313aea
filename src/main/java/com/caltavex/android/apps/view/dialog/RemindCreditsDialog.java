/*
 * Builds a two-button reminder from fixed string keys. The first button closes the dialog and
 * starts the buy-credits screen by class name; the second only closes it.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;
import android.content.Intent;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Warns that the credits are running low and offers the buy-credits screen, the
 * BuyCreditsActivity in the package of the screen class it is given.
 */
public class RemindCreditsDialog extends SimpleDialogTwoBtnVertical {

    public RemindCreditsDialog(final Class<?> screenClass) {
        super(3, "remind_credits_title", "remind_credits_body", "remind_credits_buy", "remind_credits_later");
        Render();

        closeOnClick(btn1, () -> {
            Activity activity = App.context();
            Intent intent = new Intent();
            // The class name is built from a string, so the activity must exist in that package.
            // For a screen class in com.caltavex.android.Arrowword, this starts
            // com.caltavex.android.Arrowword.BuyCreditsActivity.
            intent.setClassName(activity, screenClass.getPackage().getName() + ".BuyCreditsActivity");
            activity.startActivity(intent);
        });
        closeOnClick(btn2, null);

        AnimateDialog(0, 1, 0.1f);
    }
}
