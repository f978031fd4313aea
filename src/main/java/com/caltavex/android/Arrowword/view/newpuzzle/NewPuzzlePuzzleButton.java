/*
 * A square tile for one store item, drawn as a translucent shadow, the button image, a price or
 * remaining-count label and the item's display value. The image, colors and label depend on
 * whether the item is free and on whether normal or anagram mode is used. Touches go through the
 * shared PuzzleStatics flags. A press dims the tile, and a release asks the activity either to
 * confirm a purchase or to open the puzzle, after which the tile is undimmed.
 */
package com.caltavex.android.Arrowword.view.newpuzzle;

import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.model.PuzzleStatics;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.view.FontFitTextView;

/**
 * Button for buying or opening a puzzle
 */
public class NewPuzzlePuzzleButton extends RelativeLayout{

    /**
     * The view's own size is these plus shadowOffset in each direction.
     */
    public int buttonWidth,buttonHeight;
    private final boolean isFree;
    private final int freeRemaining;
    private final StoreItem storeItem;
    private final boolean normalMode;

    private int screenWidth, shadowOffset, headerTextHeight;


    public NewPuzzlePuzzleButton(boolean isFree, int freeRemaining, StoreItem storeItem, boolean normalMode) {
        super(App.context());

        this.isFree = isFree;
        this.freeRemaining = freeRemaining;
        this.normalMode = normalMode;
        this.storeItem = storeItem;

        // init must run first because every later step sizes itself from screenWidth, buttonWidth
        // and buttonHeight; storeItem must not be null, since addLevelText reads it
        // unconditionally.
        init();
        addShadow();
        addButtonImage();
        addValueText();
        addLevelText();
        addTouchListener();

    }

    private void init() {

        Point screenSize = Helper.getScreenSize();
        screenWidth = screenSize.x;

        buttonWidth = Math.round(screenWidth * 0.26940f);
        buttonHeight = Math.round(screenWidth * 0.26850f);
        shadowOffset = Math.round(screenWidth * 0.00830f);
        headerTextHeight = Math.round(screenWidth * 0.06290f);

        // At 1080 px width the button is 291 by 290 px and the shadow offset is 9 px, so the view
        // is 300 by 299 px to fit the shifted shadow.
        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(buttonWidth + shadowOffset, buttonHeight + shadowOffset);
        setLayoutParams(myParams);
    }

    private void addShadow()
    {
        ImageView shadow = new ImageView(App.context());
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        shadow.setLayoutParams(shadowParams);
        shadow.setScaleType(ImageView.ScaleType.FIT_XY);
        shadow.setBackgroundColor(Color.BLACK);
        // Shifted down and right behind the image that is added next, so it shows as a 9 px edge
        // at 1080 px width.
        shadow.setX(shadowOffset);
        shadow.setY(shadowOffset);
        shadow.setAlpha(0.2f);
        addView(shadow);
    }

    private void addButtonImage()
    {
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

        ImageView image = new ImageView(App.context());
        image.setLayoutParams(imageParams);

        int buttonImageID = getButtonImageID();
        image.setImageResource(buttonImageID);

        addView(image);
    }

    private int getButtonImageID()
    {
        String mode = normalMode ? "normal" : "anagram";
        String freeString = isFree ? "free_" : "";
        String languageString = "_" + getLanguageString();

        // image name is different, depending on free or not
        String imageName = isFree ? "button_" + freeString + mode + languageString : "button_" + mode;

        return Helper.GetResourceDrawableID(App.context(), imageName);
    }

    private String getLanguageString()
    {
        String result;
        // Uses the app's stored locale, not the selected puzzle language; da maps to the dk
        // suffix, and any language other than da, fr and nl, such as de, falls to en.
        String currentLanguage = Settings.getLocale().getLanguage().toLowerCase();
        switch (currentLanguage) {
            case "da":
                result = "dk";
                break;
            case "fr":
                result = "fr";
                break;
            case "nl":
                result = "nl";
                break;
            case "en":
            default:
                result = "en";
                break;
        }
        return result;
    }

    private void addValueText()
    {
        //#39930d (dark green)
        int stockHeight = Math.round(screenWidth * 0.05740f);
        // Anchors the label to the bottom of the button: 290 - 62 = 228 px at 1080 px width.
        int stockY = buttonHeight - stockHeight;
        int numberWidth;
        int stockColor;
        String labelValue;

        if (isFree) {
            // Free items use the full width and the remaining-count template; paid items use a
            // narrower box (261 px at 1080 px width) and the credit-price template, both with {X}
            // filled in.
            numberWidth = buttonWidth;
            stockColor = Color.parseColor("#39930d");
            labelValue = Helper.GetResourceString(App.context(), "remaining").replace("{X}",  Integer.toString(freeRemaining));
        } else {
            numberWidth = Math.round(screenWidth * 0.24170f);
            stockColor = Color.parseColor("#0170cd");
            labelValue = Helper.GetResourceString(App.context(), "x_credits").replace("{X}",  Integer.toString(storeItem.getCreditPrice()));
        }
        RelativeLayout.LayoutParams stockParams = new RelativeLayout.LayoutParams(numberWidth, stockHeight);
        FontFitTextView stock = new FontFitTextView(App.context());
        stock.setLayoutParams(stockParams);
        stock.setTypeface(CaltavexResourceManager.getBoldFont());
        stock.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B4));
        stock.setTextColor(stockColor);
        stock.setGravity(Gravity.CENTER);
        stock.setY(stockY);
        stock.setText(labelValue);

        addView(stock);
    }

    private void addLevelText() {
        //#0170cd (blue)
        //#39930d (dark green)
        int numberWidth = buttonWidth;
        // The display value takes the top half of the button, starting 77 px down at 1080 px
        // width, above the bottom label.
        int numberHeight = Math.round(buttonHeight * 0.50f);
        RelativeLayout.LayoutParams numberParams = new RelativeLayout.LayoutParams(numberWidth, numberHeight);
        FontFitTextView level = new FontFitTextView(App.context());
        level.setLayoutParams(numberParams);
        level.setTypeface(CaltavexResourceManager.getBoldFont());
        level.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B8));
        if (isFree) {
            level.setTextColor(Color.parseColor("#39930d"));
        } else {
            level.setTextColor(Color.parseColor("#0170cd"));
        }
        level.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

        level.setY(Math.round(screenWidth * 0.07170f));
        level.setText(storeItem.getDisplayValue());

        addView(level);
    }

    private void addTouchListener()
    {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // While isBuying is set, every touch is swallowed without effect; this class sets
                // the flag on release but never clears it.
                if (!PuzzleStatics.isBuying) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // isButtonPressed stops a second tile from dimming while another press is
                        // still in progress.
                        if(storeItem != null && !PuzzleStatics.isBuying && !PuzzleStatics.isButtonPressed)
                        {
                            PuzzleStatics.isButtonPressed = true;
                            dimView();
                        }
                    }
                    else if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // ... when user let go:
                        if(storeItem != null)
                        {
                            App.playSound(R.raw.button);
                            PuzzleStatics.isBuying = true;
                            PuzzleStatics.isButtonPressed = false;
                            // Ask for confirmation only when confirmation is enabled and nothing is owned yet,
                            // otherwise open the puzzle directly
                            boolean showOwned = App.getFreeStock().getStockCountForItemType(storeItem.getItemTypeId()) > 0;
                            if(Settings.getConfirmPurchases() && showOwned == false)
                            {
                                ((NewPuzzleActivity)App.context()).BuyStoreItemConfirmCheck(storeItem.getItemTypeId(), storeItem.getDisplayValue(), storeItem.getItemFamily(), storeItem.getCreditPrice());
                            }
                            else
                            {
                                String localizedName = storeItem.getDisplayValue();
                                //split the culture
                                String culture = storeItem.getCultureCode().split("-")[0];
                                ((NewPuzzleActivity)App.context()).BuyStoreItemOpenPuzzleCheck(storeItem.getItemTypeId(), localizedName, culture);
                            }

                            // Delayed so the dimmed look stays visible for half a second after the
                            // release.
                            unDimView(true);
                        }

                    }
                    else if (event.getAction() == MotionEvent.ACTION_CANCEL)
                    {
                        // A cancelled gesture clears the press flag and undims at once, without
                        // any purchase.
                        PuzzleStatics.isButtonPressed = false;
                        unDimView(false);
                    }
                }
                // Returning true on ACTION_DOWN is needed for this listener to receive the
                // ACTION_UP or ACTION_CANCEL of the same gesture.
                return true;
            }
        });
    }

    protected void dimView() {
        // Tints each ImageView child, which includes the shadow and the button image, with a
        // translucent white filter.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ImageView) {
                ImageView image = (ImageView)v;
                image.setColorFilter(Color.argb(60, 255, 255, 255));
            }
        }
    }

    protected void unDimView(boolean withDelay) {

        if(!withDelay)
        {
            unDim();
        }
        else
        {
            // The runnable runs on the view's UI thread after 500 ms.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    unDim();
                }
            }, 500);
        }
    }

    protected void unDim()
    {
        // Clearing the filter on every ImageView child reverses dimView.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof ImageView) {
                ImageView image = (ImageView)v;
                image.setColorFilter(null);
            }
        }
    }

}
