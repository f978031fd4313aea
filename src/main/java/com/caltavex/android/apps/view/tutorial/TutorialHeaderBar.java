/*
 * Builds the tutorial dialog's top bar: a coloured background, a menu icon at the left, the
 * selected tutorial's title, and a close button at the right. Tapping the bar toggles a drop-down
 * list of every tutorial. The list is rebuilt from the static TutorialDialog.dataGetter each time
 * it opens and placed just below the bar. Choosing an entry tells the parent dialog to switch
 * tutorial and closes the list. Whether dropDown is null is the only open or closed state, and the
 * menu icon swaps between its open and close images to match.
 */
package com.caltavex.android.apps.view.tutorial;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.caltavex.android.apps.App;
import com.caltavex.android.apps.activity.DrawerActivity;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.view.FontFitTextView;

public class TutorialHeaderBar extends RelativeLayout {

    protected TutorialDialog myParent;
    protected int myWidth;
    protected int myHeight;

    public FontFitTextView headerTitle;

    protected ImageView dropDownButton;
    protected RelativeLayout dropDown;

    protected int dropDownBtnWidth;
    protected int btnBuffer;

    protected int screenWidth;
    protected int screenHeight;

    // INITS /////////////////////////////////////////////////

    public TutorialHeaderBar(TutorialDialog parent, int width, int height) {
        super(App.context());

        myParent = parent;
        myWidth = width;
        myHeight = height;

        init();
        addBackground();
        addDropDownButton();
        addTitle();
        // addTitle and addCloseButton depend on dropDownBtnWidth and btnBuffer, so init must come
        // before them.
        addCloseButton();
    }

    protected void init() {
        screenWidth = Helper.getScreenSize().x;
        screenHeight = Helper.getScreenSize().y;

        // Both sizes scale with screen width; on a 1080-pixel screen dropDownBtnWidth is
        // round(65.016) = 65 and btnBuffer is round(31.968) = 32.
        dropDownBtnWidth = Math.round(0.0602f * screenWidth);
        btnBuffer = Math.round(0.0296f * screenWidth);
    }

    protected void addBackground() {
        View background = new View(App.context());
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(myWidth, myHeight);
        background.setLayoutParams(backgroundParams);
        background.setBackgroundColor(Color.parseColor("#54B2FE"));
        addView(background);

        // The listener sits on the full-width background added first, so a release on any part of
        // the bar that a later child does not consume toggles the list; the menu icon itself has
        // no listener.
        background.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    showDropDown();
                }
                return true;
            }
        });
    }

    protected void addDropDownButton() {
        RelativeLayout.LayoutParams dropDownBtnParams = new RelativeLayout.LayoutParams(dropDownBtnWidth, myHeight);
        dropDownButton = new ImageView(App.context());
        dropDownButton.setLayoutParams(dropDownBtnParams);
        int dropDownDrawable = Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_open");
        dropDownButton.setImageResource(dropDownDrawable);
        dropDownButton.setX(btnBuffer);
        addView(dropDownButton);
    }

    protected void addTitle() {
        // Leaves room for the icon, the square close button and two buffers; with width 1000,
        // height 80, icon 65 and buffer 32 this gives 1000 - 65 - 80 - 64 = 791.
        int titleWidth = myWidth - dropDownBtnWidth - myHeight - (btnBuffer * 2);
        headerTitle = new FontFitTextView(getContext());
        RelativeLayout.LayoutParams newTitleParams = new RelativeLayout.LayoutParams(titleWidth, myHeight);
        headerTitle.setLayoutParams(newTitleParams);
        headerTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B7));
        headerTitle.setTypeface(CaltavexResourceManager.getBoldFont());
        // The title comes from static TutorialDialog state, so it reflects whichever tutorial is
        // selected when the bar is built.
        headerTitle.setText(TutorialDialog.dataGetter.getTutorialTitle(TutorialDialog.selectedTutorial));
        headerTitle.setTextColor(Color.WHITE);
        addView(headerTitle);
        // The icon spans btnBuffer to btnBuffer + dropDownBtnWidth (32 to 97 in the example), so
        // the title starts right after it.
        int xPos = dropDownBtnWidth + btnBuffer;
        headerTitle.setX(xPos);
    }

    protected void addCloseButton() {
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(myHeight, myHeight);
        ImageView closeButton = new ImageView(App.context());
        closeButton.setLayoutParams(closeBtnParams);
        int closeDrawable = Helper.GetResourceDrawableID(App.context(), "shared_tutorial_close_button");
        closeButton.setImageResource(closeDrawable);
        addView(closeButton);
        // Right-aligns the square close button at myWidth - myHeight, next to the title's right
        // edge.
        closeButton.setX(myWidth - myHeight);

        closeButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    closeTutorial();
                }
                return true;
            }
        });
    }

    /**
     * Acts as a toggle: if a list is already shown, this call closes it instead of building
     * another one.
     */
    private void showDropDown() {
        if(dropDown != null) {
            hideDropDown();
        } else {
            int newDropDownImg = Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_close");
            dropDownButton.setImageResource(newDropDownImg);

            int numberOfTutorials = TutorialDialog.dataGetter.totalTutorials();
            // Each row's height scales with screen width, and the rows are stacked with setY at
            // row index times that height.
            int dropDownBtnHeight = Math.round(0.0852f * screenWidth);
            int dropDownBtnMargin = btnBuffer;
            dropDown = new RelativeLayout(App.context());
            // The container is as wide as the bar and as tall as the screen, and it is shifted
            // down by myHeight so it starts under the bar.
            RelativeLayout.LayoutParams dropdownParams = new RelativeLayout.LayoutParams(myWidth, screenHeight);
            dropDown.setLayoutParams(dropdownParams);
            dropDown.setY(myHeight);

            boolean isLast = false;

            for(int i = 0; i < numberOfTutorials; i++) {
                // isLast is true only for the final row; it is passed on to
                // TutorialDropDownButton.
                if(i == numberOfTutorials - 1) isLast = true;

                TutorialDropDownButton dropDownBtn = new TutorialDropDownButton(myWidth, dropDownBtnHeight, dropDownBtnMargin, i, isLast);
                dropDownBtn.setY(dropDownBtnHeight * i);
                dropDown.addView(dropDownBtn);

                dropDownBtn.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(event.getAction() == MotionEvent.ACTION_UP) {
                            // Reads the tutorial from the touched row's buttonTutorial field
                            // rather than the loop index, then closes the list after the parent
                            // has been told.
                            myParent.updateSelectedTutorial(((TutorialDropDownButton) v).buttonTutorial);
                            hideDropDown();
                        }
                        return true;
                    }
                });
            }
            // Added last, so it draws above the background, the icon and the title.
            addView(dropDown);
        }
    }

    /**
     * Restores the open icon and detaches the list; setting dropDown to null is what makes the
     * next tap rebuild the list.
     */
    protected void hideDropDown() {
        int newDropDownImg = Helper.GetResourceDrawableID(App.context(), "shared_tutorial_menu_open");
        dropDownButton.setImageResource(newDropDownImg);
        removeView(dropDown);
        dropDown = null;
    }

    /**
     * Clears the static open flag before the parent animates out, then notifies the hosting
     * DrawerActivity; App.context() must be that activity, or the cast fails.
     */
    protected void closeTutorial() {
        TutorialDialog.tutorialOpen = false;
        myParent.AnimateAndClose(.1f);
        ((DrawerActivity)App.context()).closedTutorial();
    }
}
