package com.caltavex.android.apps.view.dialog;

import android.view.View;
import android.widget.ImageView;

import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

/**
 * Tells the user a purchase was refused (the text is a string key); one button closes it.
 */
public class PurchaseDeniedDialog extends CustomDialog {

    public PurchaseDeniedDialog(String textKey) {
        float bufferSpace = 2.78f;
        float buttonHeight = 12.04f;
        float textHeight = Helper.getFontSize(Helper.FontType.N5) * 1.1f / onePct * 4;
        Init(5.55f, 0, 88.89f, bufferSpace * 3 + textHeight + buttonHeight, 10.19f, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        CenterDialog(false, true);

        setTitle(Helper.GetResourceString(context, "purchase_denied_title"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);
        setText(Helper.GetResourceStringID(context, textKey), bufferSpace, bufferSpace, 83.33f, textHeight);
        ImageView button = setButton(bufferSpace, 10.19f + bufferSpace * 2 + textHeight, 83.33f, buttonHeight, Helper.GetResourceDrawableID(context, "button_small"), Helper.GetResourceString(context, "close"), Helper.GetResourceDrawableID(context, "drop_shadow_h_small"));
        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();
                AnimateAndClose(0.1f);
            }
        });

        AnimateDialog(0, 1, 0.1f);
    }
}
