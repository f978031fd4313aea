package com.caltavex.android.apps.view.dialog;

import android.view.View;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtnVertical;

/**
 * Asks before credits are spent on a puzzle: yes buys it through the target, no (or closing the
 * dialog any other way) ends the buying state.
 */
public class BuyConfirmDialog extends SimpleDialogTwoBtnVertical {
    private final IBuyConfirmDialogTarget target;
    private boolean confirmed = false;

    public BuyConfirmDialog(int price, final int itemTypeId, final String level, final String language, final IBuyConfirmDialogTarget target) {
        super(3, "buy_confirm_title", "", "yes_buy_credits", "no_dont_spend_credits");
        this.target = target;

        String body = Helper.GetResourceString(context, "buy_confirm_body")
                .replace("{X}", Integer.toString(price)).replace("{Y}", level);
        setText(body, bufferSpace, bufferSpace, bodyTextWidth, mainTextHeight);
        Render();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                confirmed = true;
                AnimateAndClose(0.1f);
                target.BuyStoreItem(itemTypeId, level, language);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
            }
        });

        AnimateDialog(0, 1, 0.1f);
    }

    @Override
    public void AnimateAndClose(float seconds) {
        if (!confirmed) {
            target.setBuying(false);
        }
        super.AnimateAndClose(seconds);
    }
}
