/*
 * Builds a two-button dialog from fixed string keys. The first button closes it and has the
 * controller mark the incorrect fields; the second only closes it.
 */
package com.caltavex.android.apps.view.dialog;

import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * The grid is full but not right: show the wrong letters (a hint) or just close.
 */
public class IncorrectValuesDialog extends SimpleDialogTwoBtnVertical {

    public IncorrectValuesDialog(final ArrowwordController controller) {
        super(3, "incorrect_values_title", "incorrect_values_body", "hintpopup_show_incorrect_fields", "close");
        Render();

        closeOnClick(btn1, () -> controller.ShowIncorrectFields());
        closeOnClick(btn2, null);

        AnimateDialog(0, 1, 0.1f);
    }
}
