/*
 * Builds and shows an information popup holding a logo, a title, header and "go to" texts, a faded
 * build label, three resource-backed links and a mail link, then animates it in. The logo's height
 * comes from its own aspect ratio, and the header text is placed beneath it. The mail link's click
 * handler builds a subject from the app title and the build text given to the constructor, then
 * passes it with the configured support address to the email helper. Subclasses can change the
 * logo by overriding getLogoImageID.
 */
package com.caltavex.android.apps.view.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.caltavex.android.apps.general.Config;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.model.CustomDialog;

import framework.androidonly.AndroidS;

public class InfoDialog extends CustomDialog{	
    public InfoDialog(final String buildTxt) { 
        // Must be set before Init and every Helper lookup below, since they all take this context.
        context = AndroidS.context;

        Init(0, 0, 76.85f, 114.81f, 5.56f, true, true, Helper.GetResourceDrawableID(context, "popup_bg_small"));
        CenterDialog(true, true);

        int imageID = getLogoImageID();      
        Drawable image = getResources().getDrawable(imageID);
        // Height-to-width ratio of the logo, so it keeps its proportions at the fixed width: a
        // 200x100 image gives 0.5, so imageHeight is 18.01.
        float ScaleFactor = (float)image.getIntrinsicHeight() / image.getIntrinsicWidth();
        float imageWidth = 36.02f;
        float imageHeight = imageWidth * ScaleFactor;
        
        float headerLeft = 1.94f;
        float headerTop = 1.85f;

        setImage(imageID, headerLeft, headerTop, imageWidth, imageHeight);

        setTitleTextSize(4.17f);
        setTextGravity(Gravity.LEFT);
        setTitle(Helper.GetResourceString(context, "menu_item_info"), Helper.GetResourceDrawableID(context, "hint_topbar"), true);
        
        // Follows the logo's real height, so the header text stays below the logo whatever the
        // logo's proportions.
        float textTop = 3.88f + imageHeight;
        setText(Helper.GetResourceString(context, "info_header"), 1.94f, textTop, 72.97f, 21.85f);

        setText(Helper.GetResourceString(context, "go_to"), 1.94f, 39.81f, 72.97f, 21.85f);
        
        TextView build = setText(buildTxt, 57.6375f, 69.16f, 55.6975f, 6.02f);
        // Half opacity dims the build label against the other texts.
        build.setAlpha(0.5f);

        setLinkHTML(1.94f, 46.94f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "website_click"), Helper.GetResourceStringID(context, "website_url"));
        setLinkHTML(1.94f, 53.98f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "general_conditions"), Helper.GetResourceStringID(context, "general_conditions_url"));
        setLinkHTML(1.94f, 60.92f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "privacy_statement"), Helper.GetResourceStringID(context, "privacy_statement_url"));

        // Passes -1 instead of a URL string id; the click action for this link is attached further
        // down.
        TextView sendMail = setLinkHTML(1.94f, 67.96f, 72.97f, 12.04f, Helper.GetResourceStringID(context, "send_mail"), -1);

        renderDialog(Helper.GetResourceDrawableID(context, "drop_shadow_h_small"), true);

        sendMail.setOnClickListener(new View.OnClickListener() {        	
            @Override
            public void onClick(View v) {
                playButtonSound();
                // The cast throws ClassCastException if the context is not an Activity.
                Activity activity = (Activity)context;
                // With the title "Puzzle" and buildTxt "1.2", this gives "Puzzle Android 1.2
                // feedback".
                String subject = Helper.GetResourceString(activity, "homescreen_title") + " Android " + buildTxt + " feedback";
                Helper.loadEmailAndSend(activity, Config.getSupportEmail(), subject);
            }
        });

        AnimateDialog(0, 1, 0.1f);
    }
    
    /**
     * Protected hook for choosing the logo; the default picks it by language through Helper.
     */
    protected int getLogoImageID() {
		return Helper.GetLogoImageIdByLanguage();
	}        

       
}
