/*
 * Notifications a puzzle view sends after its puzzle has loaded and after it is finished.
 */
package com.caltavex.android.apps.listener;

public interface PuzzleViewListener {
    void PuzzleLoaded();

    void PuzzleFinished();
}
