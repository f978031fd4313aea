/*
 * A language picker panel: a grey header row shows the selected language's flag and name, with an
 * open/close arrow at its right end, and tapping the header toggles a list of the other supported
 * languages below it. The selected language lives in the shared ArrowwordSettings field; init
 * fills it with a default when none is stored, and the flag and text read it. Picking a row saves
 * the new language, closes the list, rebuilds the flag and text, asks the activity to recheck
 * stock and records a tracking event. The dropDown field doubles as the open/closed state: null
 * means closed.
 */
package com.caltavex.android.Arrowword.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.ArrowwordApp;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;

//
// NewPuzzleLanguageSetter
//
// Handles setting the selected language for the app
// Inherits from RelativeLayout
//
public class NewPuzzleLanguageSetter extends RelativeLayout
{
    private int screenWidth;
    private int myWidth;
    private int totalHeight;
    private int rowHeight;
    private View background;
    private ImageView flag;
    private TextView languageText;
    private ImageView dropDownButton;
    /**
     * Translucent black layer spanning the whole panel, made visible only while the list is open.
     */
    private View dimBackground;
    /**
     * Null whenever the list is closed; the header's touch handler tests this to choose between
     * opening and closing.
     */
    private RelativeLayout dropDown;


    // Constructer: Create instance
    public NewPuzzleLanguageSetter(Context context) {
        super(context);
        // Order matters: init sizes the panel and ensures a language is selected before the flag
        // and text read it, and addBackground must create the header view before addTouchListener
        // attaches to it.
        init();
        addBackground();
        addFlag();
        addText();
        addButton();
        addTouchListener();
    }

    private void init()
    {
        Point screenSize = Helper.getScreenSize();
        screenWidth = screenSize.x;
        myWidth = Math.round(screenWidth * 0.9481f);
        rowHeight = Math.round(screenWidth * 0.0981f);

        if("".equals(ArrowwordSettings.selectedLanguage)) {     // no language selected yet
            ArrowwordSettings.selectedLanguage = Helper.getDefaultLanguageSelection(ArrowwordApp.supportedLanguages);
            Settings.saveSettings();
        }

        int bottomLogoPanelWidth = Math.round(screenWidth * 0.9519f);
        int bottomLogoPanelHeight = Math.round(screenWidth * 0.1046f);
        int spaceBetweenLogoPanelAndLanguageSetter = Math.round(screenWidth * 0.0343f);
        // Free height is the screen height minus a quarter of the width, the header row, the gap
        // and two more width-based amounts; half of it (integer division) plus an eighth of the
        // width gives the top edge. At 1080x1920: 1920 - 270 - 106 - 37 - 1028 - 113 = 366, then
        // 366 / 2 = 183, then 183 + 135 = 318.
        int languageSetterPanelTopEdgeY = Math.round(Math.round(Helper.getScreenSize().y - (screenWidth * 0.250f) - rowHeight - spaceBetweenLogoPanelAndLanguageSetter - bottomLogoPanelWidth - bottomLogoPanelHeight) / 2
                + (screenWidth * 0.125f));
        // The panel reaches down to an eighth of the width above the screen bottom: 1920 - 318 -
        // 135 = 1467 px at 1080x1920, which leaves room for the list under the header.
        totalHeight = Math.round(Helper.getScreenSize().y - languageSetterPanelTopEdgeY - (screenWidth * 0.125f));

        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(myWidth, totalHeight);
        setLayoutParams(myParams);
        // Left inset of 27 px at 1080 px width.
        setX(Math.round(screenWidth * 0.02545f));
        setY(languageSetterPanelTopEdgeY);
    }

    private void addBackground()
    {
        // Added first so that the header, flag, text and arrow all draw on top of it.
        dimBackground = new View(App.context());
        RelativeLayout.LayoutParams dimBackgroundLayout = new RelativeLayout.LayoutParams(myWidth, totalHeight);
        dimBackground.setLayoutParams(dimBackgroundLayout);
        dimBackground.setBackgroundColor(Color.BLACK);
        dimBackground.setAlpha(0.25f);
        dimBackground.setVisibility(View.INVISIBLE);
        addView(dimBackground);

        // Returning true consumes every touch that reaches the dim layer while it is visible, so
        // taps on the dimmed area go no further.
        dimBackground.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                }
                return true;
            }
        });

        background = new View(App.context());
        // The header is one row tall, so only taps on the top row toggle the list.
        RelativeLayout.LayoutParams backgroundLayout = new RelativeLayout.LayoutParams(myWidth, rowHeight);
        background.setLayoutParams(backgroundLayout);
        background.setBackgroundColor(Color.parseColor("#efefef"));
        addView(background);


    }

    private void addFlag()
    {
        // remove old flag if it exists
        if (flag != null) {
            removeView(flag);
        }

        int margin = Math.round(screenWidth * 0.0259f);
        int width = Math.round(screenWidth * 0.0713f);
        int height = Math.round(screenWidth * 0.0491f);

        flag = new ImageView(App.context());
        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(width, height);
        flag.setLayoutParams(myParams);
        flag.setImageResource(Helper.GetFlagImageForLanguage(ArrowwordSettings.selectedLanguage));
        flag.setX(margin);
        flag.setY(margin);

        addView(flag);
    }

    private void addText()
    {
        // remove old text if it exists
        if (languageText != null) {
            removeView(languageText);
        }

        int margin = Math.round(screenWidth * 0.0259f);
        int flagWidth = Math.round(screenWidth * 0.0713f);
        int textX = margin + flagWidth + margin;
        // Keeps room for the square arrow that addButton places at the right end of the row.
        int arrowSize = rowHeight;
        int myParamsWidth = myWidth - textX - arrowSize - margin;

        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(myParamsWidth, rowHeight);
        languageText = new TextView(App.context());
        languageText.setLayoutParams(myParams);

        String languageName = getLanguageString(ArrowwordSettings.selectedLanguage);
        languageText.setText(languageName);
        languageText.setTypeface(CaltavexResourceManager.getDefaultFont());
        languageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B5));
        languageText.setTextColor(Color.parseColor("#a1a1a1"));
        languageText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        languageText.setX(textX);
        addView(languageText);
    }

    private String getLanguageString(String languageCode)
    {
        Context context = App.context();
        // The resource text holds an {X} placeholder, which is replaced with the language name.
        String result = Helper.GetResourceString(context, "shared_language_pulldown");
        String languageName = Helper.getSharedLanguageString(languageCode);
        result = result.replace("{X}", languageName);
        return result;
    }

    private void addButton()
    {
        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(rowHeight, rowHeight);
        dropDownButton = new ImageView(App.context());
        dropDownButton.setLayoutParams(myParams);
        int buttonID = Helper.GetResourceDrawableID(App.context(), "language_pulldown_close");
        dropDownButton.setImageResource(buttonID);
        // Right-aligns the square arrow: 1024 - 106 = 918 px at 1080 px width.
        int xPos = myWidth - rowHeight;
        dropDownButton.setX(xPos);
        addView(dropDownButton);
    }

    private void addTouchListener()
    {
        background.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // On release, a null dropDown means closed, so the arrow switches to the open
                    // image, the dim layer appears and the list is built; otherwise all three are
                    // reversed.
                    if (dropDown == null) {
                        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_open"));
                        dimBackground.setVisibility(View.VISIBLE);

                        showDropDown();
                    } else {
                        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_close"));
                        dimBackground.setVisibility(View.INVISIBLE);
                        hideDropDown();
                    }
                }
                // Returning true on ACTION_DOWN makes Android deliver the later ACTION_UP of the
                // same gesture to this listener.
                return true;
            }
        });
    }

    private void showDropDown() {
        // Any earlier list is removed before a new one is built, so two lists never overlap.
        if (dropDown != null) {
            removeView(dropDown);
        } // create new dropDown

        int dropDownRows = 6;
        // The height is fixed at six rows whatever the number of languages.
        int dropDownHeight = rowHeight * dropDownRows;   // make space for languages to choose

        dropDown = new RelativeLayout(App.context());
        RelativeLayout.LayoutParams dropDownLayout = new RelativeLayout.LayoutParams(myWidth, dropDownHeight);
        dropDown.setLayoutParams(dropDownLayout);
        dropDown.setY(rowHeight);       // place it below the header row


        // Counts only the rows actually added, so skipping the selected language leaves no gap:
        // with en, da and sv supported and da selected, en sits at y 0 and sv at y 106.
        int rowPlacement = 0;

        String[] supportedLanguages = new String[ArrowwordApp.supportedLanguages.size()];
        supportedLanguages = ArrowwordApp.supportedLanguages.toArray(supportedLanguages);
        for (int i = 0; i < supportedLanguages.length; i++) {
            // The comparison ignores case, so the current language is hidden even when the stored
            // code differs in case.
            if (supportedLanguages[i].equalsIgnoreCase(ArrowwordSettings.selectedLanguage)) {
                // don't add this row
            } else {
                // add this language
                NewPuzzleLanguageButton languageButton = new NewPuzzleLanguageButton(App.context(), supportedLanguages[i]);

                languageButton.setY(rowPlacement * rowHeight);
                dropDown.addView(languageButton);

                languageButton.setOnTouchListener(new OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent event)
                    {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            NewPuzzleLanguageButton button = (NewPuzzleLanguageButton)view;
                            updateSelectedLanguage(button.language);
                        }
                        return true;
                    }
                });

                rowPlacement++;
            }
        }

        // Added last, so the list draws above the dim layer and the header.
        addView(dropDown);
    }

    private void hideDropDown()
    {
        if (dropDown != null) {
            removeView(dropDown);
            dropDown = null;
        }
    }

    private void updateSelectedLanguage(String languageCode)
    {
        // The list is closed here because the tap came from a row, not from the header, so the
        // arrow and dim layer have to be reset as well.
        dropDownButton.setImageResource(Helper.GetResourceDrawableID(App.context(), "language_pulldown_close"));
        dimBackground.setVisibility(View.INVISIBLE);
        hideDropDown();

        ArrowwordSettings.selectedLanguage = languageCode;
        ArrowwordSettings.saveSettings();

        // Both methods read the saved field, so they must run after the assignment above.
        addFlag();
        addText();
        ((NewPuzzleActivity)App.context()).checkStock();

        // track the selected language
        String trackedLanguage = "english";
        // Codes not listed keep the initial "english", and each name is sent exactly as written.
        switch (languageCode) {
            case "en":
                trackedLanguage = "english";
                break;
            case "da":
                trackedLanguage = "danish";
                break;
            case "sv":
                trackedLanguage = "swedish";
                break;
            case "nl":
                trackedLanguage = "Dutch";
                break;
            case "es":
                trackedLanguage = "Spanish";
                break;
            case "de":
                trackedLanguage = "German";
                break;
            case "fr":
                trackedLanguage = "French";
                break;
        }

        App.trackAction("select-language", trackedLanguage);
    }
}
