package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * The grid is full but not right: show the wrong letters (a hint) or just close.
 */
public class IncorrectValuesDialog extends SimpleDialogTwoBtnVertical {

    public IncorrectValuesDialog(final ArrowwordController controller) {
        super(3, "incorrect_values_title", "incorrect_values_body", "hintpopup_show_incorrect_fields", "close");
        Render();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
                controller.ShowIncorrectFields();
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
