/*
 * Builds the buy confirmation on the vertical two-button dialog. The body is made here because it
 * has placeholders, so the base gets an empty body key and Render() runs only after setText. The
 * first button closes the dialog and buys through the target; the second only closes it.
 */
package com.caltavex.android.apps.view.dialog;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Asks before credits are spent on a puzzle: yes buys it through the target, no (or closing the
 * dialog any other way) ends the buying state.
 */
public class BuyConfirmDialog extends SimpleDialogTwoBtnVertical {

    public BuyConfirmDialog(int price, final int itemTypeId, final String level, final String language, final IBuyConfirmDialogTarget target) {
        super(3, "buy_confirm_title", "", "yes_buy_credits", "no_dont_spend_credits");
        cancelAction = () -> target.setBuying(false);

        // With a price of 50 and level "Hard", {X} becomes 50 and {Y} becomes Hard.
        String body = Helper.GetResourceString(context, "buy_confirm_body")
                .replace("{X}", Integer.toString(price)).replace("{Y}", level);
        setText(body, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
        Render();

        closeOnClick(btn1, () -> target.BuyStoreItem(itemTypeId, level, language));
        closeOnClick(btn2, null);

        AnimateDialog(0, 1, 0.1f);
    }
}
