/*
 * Stacks a subheader, a body and a full-width coloured button in a fixed-size view, using absolute
 * positions derived from the screen width. All three views are built once; callers swap the texts
 * per page with setTexts and toggle the button with setButtonVisibility.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Helper;

/**
 * The text part of a tutorial page: subheader, body and a call-to-action button that stays
 * hidden unless a page asks for it. The bottom strip is kept free for the button.
 */
public class TutorialDescriptionView extends RelativeLayout {

    protected TextView subHeader;
    protected TextView body;
    protected TextView button;

    public TutorialDescriptionView(int width, int height, String buttonText) {
        super(App.context());
        setLayoutParams(new RelativeLayout.LayoutParams(width, height));

        int margin = Math.round(0.0463f * Helper.getScreenSize().x);
        int textWidth = width - margin * 2;
        // The subheader is 1.6 times its font size tall, room for one line of B5 text.
        int subHeaderHeight = Math.round(Helper.getFontSize(Helper.FontType.B5) * 1.6f);
        // At a 1080 px width the margin is 50 px and the button 108 px high.
        int buttonHeight = Math.round(0.1f * Helper.getScreenSize().x);

        subHeader = new TextView(App.context());
        subHeader.setLayoutParams(new RelativeLayout.LayoutParams(textWidth, subHeaderHeight));
        subHeader.setX(margin);
        subHeader.setY(margin);
        subHeader.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        CaltavexResourceManager.styleText(subHeader, true, Helper.FontType.B5, Color.parseColor("#54B2FE"));
        addView(subHeader);

        body = new TextView(App.context());
        // The body takes what is left after three margins (above the subheader, between body and
        // button, and below the button), the subheader and the button; height must exceed these or
        // the body's height goes negative.
        body.setLayoutParams(new RelativeLayout.LayoutParams(textWidth, height - margin * 3 - subHeaderHeight - buttonHeight));
        body.setX(margin);
        body.setY(margin + subHeaderHeight);
        body.setGravity(Gravity.TOP | Gravity.LEFT);
        CaltavexResourceManager.styleText(body, false, Helper.FontType.N4, Color.parseColor("#444444"));
        addView(body);

        button = new TextView(App.context());
        button.setLayoutParams(new RelativeLayout.LayoutParams(textWidth, buttonHeight));
        button.setX(margin);
        button.setY(height - margin - buttonHeight);
        button.setGravity(Gravity.CENTER);
        CaltavexResourceManager.styleText(button, true, Helper.FontType.B5, Color.WHITE);
        button.setBackgroundColor(Color.parseColor("#54B2FE"));
        button.setText(buttonText);
        // Every child has a fixed position, so showing the button later moves nothing.
        button.setVisibility(INVISIBLE);
        addView(button);
    }

    public void setTexts(String subHeaderText, String bodyText) {
        subHeader.setText(subHeaderText);
        body.setText(bodyText);
    }

    public void setButtonVisibility(boolean visible) {
        button.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
