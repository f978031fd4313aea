package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Asks before the puzzle is started over; yes resets it through the listener.
 */
public class ConfirmResetDialog extends SimpleDialogTwoBtnVertical {

    public ConfirmResetDialog(final PlayerHeaderListener listener) {
        super(3, "confirm_reset_title", "confirm_reset_body", "confirm_reset_yes", "confirm_reset_no");
        Render();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
                listener.ResetButtonClick();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
            }
        });

        AnimateDialog(0, 1, 0.1f);
    }
}
