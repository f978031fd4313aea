/*
 * Builds the reset confirmation from fixed string keys on the vertical two-button dialog, renders
 * it and fades it in.
 */
package com.caltavex.android.apps.view.dialog;

import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Asks before the puzzle is started over; yes resets it through the listener.
 */
public class ConfirmResetDialog extends SimpleDialogTwoBtnVertical {

    public ConfirmResetDialog(final PlayerHeaderListener listener) {
        super(3, "confirm_reset_title", "confirm_reset_body", "confirm_reset_yes", "confirm_reset_no");
        Render();

        // Closes the dialog and asks the listener to reset. The second button only closes it.
        closeOnClick(btn1, () -> listener.ResetButtonClick());
        closeOnClick(btn2, null);

        AnimateDialog(0, 1, 0.1f);
    }
}
