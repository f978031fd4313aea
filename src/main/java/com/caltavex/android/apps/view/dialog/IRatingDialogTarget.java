/*
 * One method for each rating dialog, so a dialog can open the next one without knowing the screen.
 */
package com.caltavex.android.apps.view.dialog;

/**
 * The screen that opens the rating dialogs; OpinionDialog hands the user on through it.
 */
public interface IRatingDialogTarget {
    void openOpinionDialog();

    void openContactDialog();

    void openRateUsDialog();
}
