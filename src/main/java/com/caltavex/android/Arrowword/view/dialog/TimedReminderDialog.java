/*
 * A two-button vertical dialog whose first button switches the new-puzzle screen's tab mode when
 * that screen is the current context, and whose second button only closes it; Render runs before
 * the buttons get their handlers, and the dialog then animates in.
 */
package com.caltavex.android.Arrowword.view.dialog;

import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Offers the anagram mode: the call-to-action switches the new-puzzle screen's tab mode.
 */
public class TimedReminderDialog extends SimpleDialogTwoBtnVertical {

    public TimedReminderDialog(String titleKey, String bodyKey, String ctaKey, String cancelKey) {
        super(4, titleKey, bodyKey, ctaKey, cancelKey);
        Render();

        closeOnClick(btn1, () -> {
            if (App.context() instanceof NewPuzzleActivity) {
                ((NewPuzzleActivity) App.context()).switchTabMode();
            }
        });
        closeOnClick(btn2, null);

        AnimateDialog(0, 1, 0.1f);
    }
}
