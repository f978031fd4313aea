package com.caltavex.android.Arrowword.view.dialog;

import android.view.View;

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

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
                if (App.context() instanceof NewPuzzleActivity) {
                    ((NewPuzzleActivity) App.context()).switchTabMode();
                }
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
