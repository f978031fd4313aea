/*
 * Builds one mode tab of the new-puzzle screen: a light grey body panel below two side-by-side
 * header tiles, labelled for the normal and anagram modes, plus a grid of puzzle buttons added one
 * at a time. The constructor first sizes and places the tab from the screen width, then adds the
 * body, both header images and both header labels, so the labels draw over the images. isNormalTab
 * decides which header shows the selected image and which header gets a click handler calling
 * switchTabMode. Callers fill the grid with addButton and empty it with clearButtons.
 */
package com.caltavex.android.Arrowword.view.newpuzzle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.Arrowword.activity.NewPuzzleActivity;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.model.StoreItem;
import com.caltavex.android.apps.view.FontFitTextView;

import java.util.ArrayList;

public class NewPuzzleTab extends RelativeLayout {
    /**
     * All sizes below are pixels computed in init as fractions of the screen width, so they stay
     * zero until init runs.
     */
    protected int screenWidth;
    protected int headerWidth;
    protected int headerHeight;
    protected int headerBuffer;
    protected int iconWidth;
    protected int bodyHeight;
    protected int bodyWidth;
    protected int sideBuffer;
    protected boolean isNormalTab;

    /**
     * Created by the first addButton; its size is the grid slot of the next button.
     */
    private ArrayList<NewPuzzlePuzzleButton> buttonList;

    public NewPuzzleTab(Context context, boolean isNormalTab){
        super(context);

        this.isNormalTab = isNormalTab;

        // init must come first, because every add method reads the sizes it sets.
        init();
        addBackground();
        addNormalModeHeaderBackground();
        addTimedModeHeaderBackground();
        addNormalModeHeaderText();
        addTimedModeHeaderText();
    }

    protected void init(){
        screenWidth = Helper.getScreenSize().x;
        bodyWidth = Math.round(screenWidth * 0.9481f);
        bodyHeight = Math.round(screenWidth * 0.9519f);
        headerHeight = Math.round(screenWidth * 0.1046f);
        iconWidth = Math.round(screenWidth * 0.1843f);
        headerWidth = Math.round(screenWidth * 0.4602f);
        headerBuffer = Math.round(screenWidth * 0.0287f);
        sideBuffer = Math.round(screenWidth * 0.1046f);

        // The height covers the header row plus the body, since addBackground moves the body down
        // by headerHeight.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bodyWidth, bodyHeight + headerHeight);
        setLayoutParams(params);
        setX(Math.round(screenWidth * 0.02545f));

        int top = Math.round(screenWidth * 0.0981f);
        int headerTop = Math.round(screenWidth * 0.0343f);
        int bottom = Math.round(Helper.getScreenSize().y - (screenWidth * 0.25f));
        int tabHeight = headerHeight + bodyHeight;

        // This is the space left between the top offsets and the bottom limit once the tab is
        // placed. On a 1080x1920 screen: top 106, headerTop 37, bottom 1650 and tabHeight 113 +
        // 1028 = 1141, so the space is 366.
        int blankSpaceHeight = bottom - top - headerTop - tabHeight;

        // The tab is centred in that space and then moved down another eighth of the width. The
        // halving is integer division done before the round. In the example: 106 + 37 + 183 + 135
        // = 461.
        int y = top + headerTop + Math.round(blankSpaceHeight / 2) + Math.round(screenWidth * 0.125f);

        setY(y);
    }

    protected void addNormalModeHeaderBackground(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerWidth, headerHeight);

        ImageView headerBg = new ImageView(App.context());
        headerBg.setLayoutParams(params);
        headerBg.setScaleType(ImageView.ScaleType.FIT_XY);

        if(isNormalTab)
            headerBg.setImageResource(Helper.GetResourceDrawableID(App.context(), "tab_mode_selected"));
        else
            headerBg.setImageResource(Helper.GetResourceDrawableID(App.context(), "tab_mode_deselected"));


        addView(headerBg);
        // Only the header of the other mode reacts to taps. The cast requires the current App
        // context to be a NewPuzzleActivity.
        if(!isNormalTab){
            headerBg.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
                    ((NewPuzzleActivity)App.context()).switchTabMode();
                }
            });
        }
    }

    protected void addTimedModeHeaderBackground(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerWidth, headerHeight);

        ImageView headerBg = new ImageView(App.context());
        headerBg.setLayoutParams(params);
        headerBg.setScaleType(ImageView.ScaleType.FIT_XY);

        if(isNormalTab)
            headerBg.setImageResource(Helper.GetResourceDrawableID(App.context(), "tab_mode_deselected"));
        else
            headerBg.setImageResource(Helper.GetResourceDrawableID(App.context(), "tab_mode_selected"));

        // The right header sits one header width plus the gap to the right, e.g. 497 + 31 = 528 on
        // a 1080-wide screen.
        headerBg.setX(headerWidth + headerBuffer);

        addView(headerBg);
        if(isNormalTab){
            headerBg.setOnClickListener(new OnClickListener(){
                @Override
                public void onClick(View v){
                    ((NewPuzzleActivity)App.context()).switchTabMode();
                }
            });
        }
    }

    /**
     * The label has no click handler and matches the left header image in size and position.
     */
    protected void addNormalModeHeaderText(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerWidth, headerHeight);

        FontFitTextView headerText = new FontFitTextView(App.context());
        headerText.setLayoutParams(params);
        headerText.setText(Helper.GetResourceStringID(App.context(), "aw_gamemode_normal"));
        headerText.setTypeface(CaltavexResourceManager.getBoldFont());
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
        headerText.setTextColor(Color.parseColor("#57a9ef"));
        headerText.setGravity(Gravity.CENTER);

        addView(headerText);
    }

    protected void addTimedModeHeaderText(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerWidth, headerHeight);

        FontFitTextView headerText = new FontFitTextView(App.context());
        headerText.setLayoutParams(params);
        headerText.setText(Helper.GetResourceStringID(App.context(), "aw_gamemode_anagram"));
        headerText.setTypeface(CaltavexResourceManager.getBoldFont());
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
        headerText.setTextColor(Color.parseColor("#57a9ef"));
        headerText.setGravity(Gravity.CENTER);
        headerText.setX(headerWidth + headerBuffer);

        addView(headerText);
    }

    protected void addBackground(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bodyWidth, bodyHeight);

        View tabBg = new View(App.context());
        tabBg.setLayoutParams(params);
        tabBg.setBackgroundColor(Color.parseColor("#efefef"));
        tabBg.setY(headerHeight);

        addView(tabBg);
    }

    /**
     * Each grid button is removed and the list is reset, so the next addButton starts at the
     * top-left cell. Nothing happens if no button was ever added.
     */
    public void clearButtons(){
        if(buttonList != null){
            for(int i = 0; i < buttonList.size(); i++){
                removeView(buttonList.get(i));
            }
            buttonList = new ArrayList<NewPuzzlePuzzleButton>();
        }
    }

    /**
     * Buttons fill a three-column grid in reading order: the slot is the list size, its row slot/3
     * and its column slot%3. The fifth button (slot 4), for example, lands at row 1, column 1.
     */
    public void addButton(boolean hasResumePuzzle, int progressPct, StoreItem storeItem){
        if(buttonList == null){
            buttonList = new ArrayList<NewPuzzlePuzzleButton>();
        }

        int pos = buttonList.size();

        int row = pos / 3;
        int col = pos % 3;

        NewPuzzlePuzzleButton button = new NewPuzzlePuzzleButton(hasResumePuzzle, progressPct, storeItem, this.isNormalTab);

        // The space left after three buttons is split into four equal gaps. Integer division
        // truncates before Math.round. With bodyWidth 1024 and a 280 px button the gap is (1024 -
        // 840) / 4 = 46, so column 2 starts at 46 + 326 * 2 = 698.
        int hBuffer = Math.round((bodyWidth - (button.buttonWidth * 3)) / 4);
        int vBuffer = Math.round((bodyHeight - (button.buttonHeight * 3)) / 4);

        int x = hBuffer + ((button.buttonWidth + hBuffer) * col);
        // Rows start below the header, and a tenth button gets row 3.
        int y = headerHeight + vBuffer + ((button.buttonHeight + vBuffer) * row);

        button.setX(x);
        button.setY(y);

        buttonList.add(button);
        addView(button);
    }
}
