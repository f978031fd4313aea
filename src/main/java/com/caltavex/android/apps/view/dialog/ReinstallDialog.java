/*
 * Reuses the one-button message layout without the cross. Its button plays the click sound and
 * then calls the target's Finish().
 */
package com.caltavex.android.apps.view.dialog;

import android.view.View;

/**
 * Asks the user to reinstall the app (its stored data belongs to another build); the button
 * hands over to the target's Finish().
 */
public class ReinstallDialog extends ErrorInternetDialog {

    public ReinstallDialog(final IReinstallDialogTarget target) {
        super("reinstall_title", "reinstall_text", false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                target.Finish();
            }
        });
    }
}
