/*
 * Hooks the player view gives its controller for a finished puzzle and for hint taps.
 */
package com.caltavex.android.apps.listener;

/**
 * What the player view offers its game controller.
 */
public interface ControllerListener {
    void PuzzleFinished();

    void HintButtonClicked();
}
