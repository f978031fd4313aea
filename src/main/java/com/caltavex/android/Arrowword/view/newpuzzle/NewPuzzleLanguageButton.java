/*
 * Builds one fixed-size white row for a single language, with that language's flag image at the
 * top left and its localized name to the right. The constructor stores the language code in the
 * public field and sizes the row in init. It then adds the flag and the text, and both depend on
 * the screenWidth and row size that init sets first. Every size is a fraction of the screen width,
 * so the row scales with the device width.
 */
package com.caltavex.android.Arrowword.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;

public class NewPuzzleLanguageButton extends RelativeLayout
{
    private int screenWidth;
    private int myWidth;
    private int myHeight;
    /**
     * Read by the dropdown's touch handler to learn which language this row stands for.
     */
    public String language;
    private ImageView flag;
    private TextView languageText;

    public NewPuzzleLanguageButton(Context context, String languageID) {
        super(context);
        language = languageID;
        init();
        addFlag(language);
        addText(language);
    }

    private void init() {
        Point screenSize = Helper.getScreenSize();
        screenWidth = screenSize.x;
        // On a 1080 px wide screen the row is 1024 by 106 px.
        myWidth = Math.round(screenWidth * 0.9481f);
        myHeight = Math.round(screenWidth * 0.0981f);

        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(myWidth, myHeight);
        setLayoutParams(myParams);

        setBackgroundColor(Color.WHITE);
    }

    private void addFlag(String languageID) {
        int margin = Math.round(screenWidth * 0.0259f);
        int width = Math.round(screenWidth * 0.0713f);
        int height = Math.round(screenWidth * 0.0491f);

        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(width, height);
        flag = new ImageView(App.context());
        flag.setLayoutParams(myParams);
        flag.setImageResource(Helper.GetFlagImageForLanguage(languageID));
        flag.setX(margin);
        flag.setY(margin);
        addView(flag);
    }

    private void addText(String languageID) {
        int margin = Math.round(screenWidth * 0.0259f);
        int flagWidth = Math.round(screenWidth * 0.0713f);
        // Text starts after a margin, the flag and a second margin: 28 + 77 + 28 = 133 px at 1080
        // px width.
        int textX = margin + flagWidth + margin;
        int arrowSize = myHeight;
        // Also leaves a square as tall as the row on the right, plus a margin: 1024 - 133 - 106 -
        // 28 = 757 px at 1080 px width.
        int textWidth = myWidth - textX - arrowSize - margin;

        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(textWidth, myHeight);
        languageText = new TextView(App.context());
        languageText.setLayoutParams(myParams);

        String languageName = Helper.getSharedLanguageString(languageID);
        languageText.setText(languageName);
        languageText.setTypeface(CaltavexResourceManager.getDefaultFont());
        languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        languageText.setTextColor(Color.parseColor("#a1a1a1"));
        languageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        languageText.setX(textX);

        addView(languageText);
    }
}
