/*
 * Callbacks a player header raises when its reset or hint button is clicked.
 */
package com.caltavex.android.apps.listener;

public interface PlayerHeaderListener {
    void ResetButtonClick();

    void HintButtonClick();
}
