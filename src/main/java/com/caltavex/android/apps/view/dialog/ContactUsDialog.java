/*
 * Builds a two-button dialog in which both buttons first store the contact rating state and save
 * the settings. The second button then also opens a mail to the support address, with the app's
 * localized title in the subject.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;

import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.dialogs.SimpleDialogTwoBtn;

/**
 * Offered to a user who does not like the app: a mail to the support address. Either way the
 * rating state becomes contact, so the rating question can come back later.
 */
public class ContactUsDialog extends SimpleDialogTwoBtn {

    public ContactUsDialog() {
        super(3, "contact_title", "contact_text", "dialog_nothanks", "send_mail");
        Render(true);

        closeOnClick(btn1, () -> saveContactState());
        closeOnClick(btn2, () -> {
            saveContactState();
            String subject = Helper.GetResourceString(context, "homescreen_title") + " Android feedback";
            Helper.loadEmailAndSend((Activity) context, Config.getSupportEmail(), subject);
        });

        AnimateDialog(0, 1, 0.1f);
    }

    /**
     * Writes the state into the shared settings and saves them at once, so the choice is stored
     * before any mail app takes over.
     */
    private void saveContactState() {
        Settings.ratingState = OpinionDialog.RatingState.contact.GetType();
        Settings.saveSettings();
    }
}
