/*
 * Reuses the one-button message layout with the cross, and makes its button simply close the
 * dialog.
 */
package com.caltavex.android.apps.view.dialog;

/**
 * Tells the user a purchase was refused (the text is a string key); its button closes it, as do
 * the cross and a tap beside it.
 */
public class PurchaseDeniedDialog extends ErrorInternetDialog {

    public PurchaseDeniedDialog(String textKey) {
        super("purchase_denied_title", textKey, true);
        closeOnClick(button, null);
    }
}
