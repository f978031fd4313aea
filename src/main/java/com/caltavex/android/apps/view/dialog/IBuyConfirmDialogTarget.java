/*
 * BuyConfirmDialog and RemindPuzzleDialog call BuyStoreItem, and call setBuying(false) on cancel.
 */
package com.caltavex.android.apps.view.dialog;

/**
 * The screen that buys a store item once a dialog has confirmed it.
 */
public interface IBuyConfirmDialogTarget {
    void BuyStoreItem(int itemTypeId, String level, String language);

    void setBuying(boolean buying);
}
