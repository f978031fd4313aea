/*
 * MyPuzzlesView takes an instance of this as its delete target.
 */
package com.caltavex.android.apps.view.dialog;

/**
 * A screen listing puzzles that must show the list again after a puzzle was deleted.
 */
public interface IConfirmDeleteDialogTarget {
    void showPuzzles(boolean reload);
}
