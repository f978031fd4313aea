/*
 * ReinstallDialog calls Finish() when its button is tapped, after the click sound.
 */
package com.caltavex.android.apps.view.dialog;

public interface IReinstallDialogTarget {
    void Finish();
}
