/*
 * Builds the screen with three tabs under a header and swaps the content of one scroll view
 * between a puzzle list, a statistics view and an achievements view. onCreate posts the layout
 * work onto mainView, which then builds the background, header, button bar, credit footer and
 * scroll view in that order. The header, bar and footer each subtract their height from the
 * inherited fillerHeight, which addScrollView then uses as the scroll view's height. tabMode
 * records which tab is showing; each show method replaces scrollContentView with a freshly built
 * view and calls setButtonBar to repaint the tab images. onResume and UserItemsChanged rebuild the
 * puzzle list, and an empty list shows a lazily created placeholder text.
 */
package com.caltavex.android.Arrowword.activity;

import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caltavex.android.Arrowword.ArrowwordApp;
import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.util.ArrowwordAchievementsUtil;
import com.caltavex.android.Arrowword.view.mypuzzles.ArrowwordMyAchievementsView;
import com.caltavex.android.Arrowword.view.mypuzzles.ArrowwordMyPuzzlesView;
import com.caltavex.android.Arrowword.view.mypuzzles.ArrowwordMyStatisticsView;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.model.Achievement;
import com.caltavex.android.apps.view.CreditFooterView;
import com.caltavex.android.apps.view.FontFitTextView;
import com.caltavex.android.apps.view.HeaderView;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IConfirmDeleteDialogTarget;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

import java.util.ArrayList;

public class MyPuzzlesActivity extends DrawerActivity implements IConfirmDeleteDialogTarget{
    public ImageView debugAchievements;
    /**
     * Size of the scroll view, built in addScrollView and handed to every tab content view; null
     * until the posted layout work has run.
     */
    private FrameLayout.LayoutParams sViewParams;
    /**
     * One percent of the screen width in pixels; the bar, scroll offset and placeholder sizes all
     * scale from it, and it stays 0 until the posted runnable sets it.
     */
    private float onePct;
    private ScrollView scrollView;
    /**
     * Taken from the "opentab" intent extra; only "statistics", in any letter case, changes the
     * first tab, and every other value starts on the puzzles tab.
     */
    private String initTab = "";
    private enum TabMode {None, Puzzles, Achievements, Statistics}
    private int iconSize;
    private CreditFooterView footerView;

    /**
     * Filled by SetStatisticsRanges and passed unchanged to every statistics view built by
     * showStatistics.
     */
    private ArrayList <Integer> puzzleRanges = new ArrayList<Integer>();
    HeaderView headerView = null;
    RelativeLayout scrollContentView = null;
    ImageView leftButtonBarView = null;
    TextView leftButtonBarTextView = null;
    ImageView middleButtonBarView = null;
    TextView middleButtonBarTextView = null;
    ImageView rightButtonBarView = null;
    TextView rightButtonBarTextView = null;
    /**
     * Created by updateNoPuzzleText the first time the list is empty; after that it is only shown
     * or hidden.
     */
    TextView noPuzzleText = null;
    /**
     * Starts as None, so the first show call never takes its early return and setButtonBar
     * highlights no tab until then.
     */
    TabMode tabMode = TabMode.None;

    @Override
    protected void onResume() {
        super.onResume();
        // scrollContentView stays null until the posted layout shows a tab, so a resume before
        // layout does nothing. Later resumes switch to the puzzles tab and rebuild it even if
        // statistics or achievements was showing, because reload is true.
        if (scrollContentView != null) {
            showPuzzles(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App.setContext(this);

        // When checkState fails, the method returns before any view or tracking is set up, so none
        // of the view fields get assigned.
        if (!checkState()) {
            return;
        }
        App.trackScreenName("my-puzzles-screen");
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        setContentView(R.layout.generic);

        checkLayout();

        // The ranges are filled here, before layout, so they are ready whenever the statistics tab
        // is first built.
        SetStatisticsRanges();
        initTab = "";
        if (getIntent().hasExtra("opentab")) {
            initTab = getIntent().getExtras().getString("opentab");
        }

        mainView = (RelativeLayout) findViewById(R.id.generic_main);
        // The build is posted so it runs after mainView is attached. InitScreenSize runs before
        // onePct and the add methods read screenWidth.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                InitScreenSize();
                mainView.removeAllViews();
                onePct = screenWidth / 100.0f;
                // The order matters: header, bar and footer each shrink fillerHeight before
                // addScrollView reads it, and the tab views must exist before a show method calls
                // setButtonBar.
                addBackground();
                addHeader();
                addButtonBar();
                addCreditFooter();
                addScrollView();
                if (initTab.equalsIgnoreCase("statistics")) {
                    // The statistics tab is shown one more message-queue pass later, after the bar
                    // views just added have been posted to.
                    middleButtonBarView.post(new Runnable() {
                        @Override
                        public void run() {
                            showStatistics();
                        }
                    });
                } else {
                    showPuzzles(false);
                }
            }
        });
    }

    private void addDebugAchievements() {
        float sz = 12.5f * onePct;
        // Example at 1080 px wide: sz is 135, giving a 68 px square 34 px from the top and 756 px
        // from the left.
        RelativeLayout.LayoutParams sParams = new RelativeLayout.LayoutParams(Math.round(sz * 0.5f), Math.round(sz * 0.5f));
        debugAchievements = new ImageView(App.context());
        debugAchievements.setLayoutParams(sParams);
        debugAchievements.setBackgroundColor(Color.YELLOW);
        int leftMargin = Math.round(Helper.getScreenSize().x * 0.7f);
        sParams.setMargins(leftMargin, Math.round(sz * 0.25f), 0, 0);
        headerView.addView(debugAchievements);

        debugAchievements.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP){
                    debugAchievements();
                }
                return true;
            }
        });
    }

    // Debug helper: marks every achievement except id 156 as achieved.
    private void debugAchievements() {
        for (Achievement a : App.getAchievements()) {
            if(a.isAchievedByUser() || a.getId() == 156) {
                continue;
            }
            a.setAchievedByUser(true);
        }

    }

    /**
     * Adds four fixed thresholds and then the number of finished puzzles as the last entry;
     * GetStatisticsData is called just before that count is read. With 37 finished puzzles the
     * list is 10, 20, 50, 100, 37. Nothing is sorted or deduplicated, so 20 finished puzzles gives
     * 20 twice.
     */
    private void SetStatisticsRanges() {
        puzzleRanges.add(Integer.valueOf(10));
        puzzleRanges.add(Integer.valueOf(20));
        puzzleRanges.add(Integer.valueOf(50));
        puzzleRanges.add(Integer.valueOf(100));
        App.getUserData().GetStatisticsData();
        puzzleRanges.add(App.getFinishedPuzzlesByRecency().size());
    }

    private void addBackground(){
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);

        ImageView background = new ImageView(this);

        background.setScaleType(ScaleType.FIT_XY);
        background.setLayoutParams(backgroundParams);
        background.setImageResource(Helper.GetResourceDrawableID(App.context(), "arrowword_bg_bw"));

        mainView.addView(background);
    }

    private void addHeader() {
        headerView = new HeaderView(true, false, Helper.GetResourceStringID(App.context(), "my_apptitle"));
        mainView.addView(headerView);
        // fillerHeight now holds the space left below the header; the bar and footer take their
        // shares from it next.
        fillerHeight -= headerView.getHeaderHeight();
        headerView.addListener(new HeaderListener() {
            @Override
            public void MenuButtonClick() {
                App.trackCategory("menu-click");
                openDrawer();
            }
            @Override
            public void BackButtonClick() {
                finish();
            }
        });
    }

    private void addButtonBar() {
        // At 1080 px wide, onePct is 10.8, so btnWidth is 327, btnHeight 140 and btnMargin 25.
        // Three buttons and four margins fill 3*327 + 4*25 = 1081 px, about the full width, and
        // the bar is 140 + 2*25 = 190 px tall.
        int btnWidth = Math.round(onePct * 30.253334f);
        int btnHeight = Math.round(onePct * 12.96f);
        int btnMargin = Math.round(onePct * 2.31f);
        int hh = headerView.getHeaderHeight();
        float px3 = onePct * 4.85f;

        RelativeLayout buttonBarContainer = new RelativeLayout(this);
        RelativeLayout.LayoutParams buttonBarContainerLayoutParams = new RelativeLayout.LayoutParams(screenWidth, btnHeight + btnMargin * 2);

        buttonBarContainer.setBackgroundColor(Color.BLACK);
        buttonBarContainer.setLayoutParams(buttonBarContainerLayoutParams);
        // Placed directly under the header by absolute Y offset rather than by a layout rule.
        buttonBarContainer.setY(hh);

        mainView.addView(buttonBarContainer);
        // The full bar height, both margins plus the button, is taken out of the space left for
        // the scroll view.
        fillerHeight -= btnMargin * 2;
        fillerHeight -= btnHeight;

        // Three buttons side by side, separated by btnMargin
        AddMyPuzzlesButton(btnWidth, btnHeight, btnMargin, btnMargin, buttonBarContainer, px3);
        // Each button starts one width plus one margin to the right of the previous one; at 1080
        // px the x positions are 25, 377 and 729.
        AddStatisticsButton(btnWidth, btnHeight, btnMargin * 2 + btnWidth, btnMargin, buttonBarContainer, px3);
        AddAchievementsButton(btnWidth, btnHeight, btnMargin * 3 + btnWidth * 2, btnMargin, buttonBarContainer, px3);
    }

    private void AddMyPuzzlesButton(int btnWidth, int btnHeight, int marginLeft, int marginTop,
                                    RelativeLayout buttonBarContainer, float px3) {
        String buttonName = "mypuzzles";
        // The image and the text view below share the same size and position, so the label sits on
        // top of the tab image; only the image gets the click listener.
        leftButtonBarView = getButtonBarImg(btnWidth, btnHeight, marginLeft, marginTop, "tab_"+buttonName+"_deselected");
        buttonBarContainer.addView(leftButtonBarView);
        leftButtonBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking reselects through showPuzzles(false), so tapping the tab that is
                // already showing returns early without a rebuild.
                App.trackAction("select-tab", "my-puzzles");
                playButtonSound();
                showPuzzles(false);
            }
        });

        leftButtonBarTextView = getButtonBarBtnText(btnWidth, btnHeight, marginLeft, marginTop);
        leftButtonBarTextView.setText(Helper.GetResourceString(App.context(), "my_puzzles"));
        buttonBarContainer.addView(leftButtonBarTextView);
    }

    private void AddStatisticsButton(int btnWidth, int btnHeight, int marginLeft, int marginTop,
                                     RelativeLayout buttonBarContainer, float px3) {
        String buttonName = "statistics";
        middleButtonBarView = getButtonBarImg(btnWidth, btnHeight, marginLeft, marginTop, "button_"+buttonName+"_deselected");
        buttonBarContainer.addView(middleButtonBarView);
        middleButtonBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                App.trackAction("select-tab", "statistics");
                playButtonSound();
                showStatistics();
            }
        });

        middleButtonBarTextView = getButtonBarBtnText(btnWidth, btnHeight, marginLeft, marginTop);
        middleButtonBarTextView.setText(Helper.GetResourceString(App.context(), "button_title_" + buttonName));
        buttonBarContainer.addView(middleButtonBarTextView);
    }

    private void AddAchievementsButton(int btnWidth, int btnHeight, int marginLeft, int marginTop,
                                       RelativeLayout buttonBarContainer, float px3) {
        String buttonName = "achievements";
        rightButtonBarView = getButtonBarImg(btnWidth, btnHeight, marginLeft, marginTop, "button_"+buttonName+"_deselected");
        buttonBarContainer.addView(rightButtonBarView);
        rightButtonBarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                App.trackAction("select-tab", "achievements");
                playButtonSound();
                showAchievements();
            }
        });

        rightButtonBarTextView = getButtonBarBtnText(btnWidth, btnHeight, marginLeft, marginTop);
        rightButtonBarTextView.setText(Helper.GetResourceString(App.context(), buttonName));
        buttonBarContainer.addView(rightButtonBarTextView);
    }

    /**
     * Looks up the drawable by resource name and positions the image with setX and setY, so the
     * layout params carry only the size and no margins.
     */
    private ImageView getButtonBarImg(int btnWidth, int btnHeight, int marginLeft, int marginTop, String identifyer) {
        RelativeLayout.LayoutParams buttonImgParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        ImageView result;
        result = new ImageView(this);
        result.setX(marginLeft);
        result.setY(marginTop);
        result.setLayoutParams(buttonImgParams);
        result.setImageResource(Helper.GetResourceDrawableID(App.context(), identifyer));
        result.setScaleType(ScaleType.FIT_XY);
        return result;
    }

    /**
     * Builds a label of the same size as the button, with text at the bottom centre, in the
     * default font at size N4 given in pixels.
     */
    private FontFitTextView getButtonBarBtnText(int btnWidth, int btnHeight, int marginLeft, int marginTop) {
        RelativeLayout.LayoutParams buttonBarTextBtnParams = new RelativeLayout.LayoutParams(btnWidth, btnHeight);
        FontFitTextView buttonBarTextBtn = new FontFitTextView(this);
        buttonBarTextBtn.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        buttonBarTextBtn.setLayoutParams(buttonBarTextBtnParams);
        buttonBarTextBtn.setTypeface(CaltavexResourceManager.getDefaultFont());
        buttonBarTextBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,Helper.getFontSize(Helper.FontType.N4));
        buttonBarTextBtn.setX(marginLeft);
        buttonBarTextBtn.setY(marginTop);
        buttonBarTextBtn.setTextColor(ArrowwordApp.TextColor);
        return buttonBarTextBtn;
    }

    /**
     * Resets all three tabs to their deselected image and white text, then highlights only the one
     * matching tabMode in green; with None, all three stay deselected.
     */
    private void setButtonBar() {
        leftButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                "button_mypuzzles_deselected"));
        leftButtonBarTextView.setTextColor(Color.WHITE);
        middleButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                "button_statistics_deselected"));
        middleButtonBarTextView.setTextColor(Color.WHITE);
        rightButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                "button_achievements_deselected"));
        rightButtonBarTextView.setTextColor(Color.WHITE);

        if (tabMode == TabMode.Puzzles) {
            leftButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                    "tab_mypuzzles_selected"));
            leftButtonBarTextView.setTextColor(Helper.getColor("6cb615"));
        } else if (tabMode == TabMode.Statistics) {
            middleButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                    "button_statistics_selected"));
            middleButtonBarTextView.setTextColor(Helper.getColor("6cb615"));
        } else if (tabMode == TabMode.Achievements) {
            rightButtonBarView.setImageResource(Helper.GetResourceDrawableID(App.context(),
                    "button_achievements_selected"));
            rightButtonBarTextView.setTextColor(Helper.getColor("6cb615"));
        }
    }

    /**
     * The footer is pinned to the bottom by an absolute Y offset of screenHeight minus its own
     * height, and its height is taken out of fillerHeight.
     */
    private void addCreditFooter() {
        footerView = new CreditFooterView(BuyCreditsActivity.class);
        mainView.addView(footerView);
        fillerHeight -= footerView.getFooterHeight();
        footerView.setY(screenHeight - footerView.getFooterHeight());
    }

    private void addScrollView() {
        scrollView = new ScrollView(this);
        int scrollViewWidth = screenWidth;
        int scrollViewHeight = fillerHeight;
        // The top offset is a fixed 30.09% of the width, 325 px at 1080 px wide, not a sum of the
        // header and bar heights.
        float scrollViewMarginTop = onePct * 30.09f;

        scrollView.setY(scrollViewMarginTop);
        RelativeLayout.LayoutParams scrollViewParams = new RelativeLayout.LayoutParams(scrollViewWidth, scrollViewHeight);

        scrollView.setLayoutParams(scrollViewParams);
        scrollView.setId(3);

        mainView.addView(scrollView);

        // The same width and height as the scroll view, kept for the tab content views that are
        // built later.
        sViewParams = new FrameLayout.LayoutParams(scrollViewWidth, scrollViewHeight);
    }

    /**
     * Returns early if achievements is already showing. Otherwise it drops the current content
     * view and builds a new one, so the old view's state is not kept, and it hides the
     * placeholder, which only the puzzles tab uses.
     */
    private void showAchievements() {
        if (tabMode == TabMode.Achievements) {
            return;
        }
        App.trackCategory("achievements");
        scrollView.removeView(scrollContentView);
        tabMode = TabMode.Achievements;
        setButtonBar();
        scrollContentView = new ArrowwordMyAchievementsView(sViewParams, new ArrowwordAchievementsUtil());
        scrollView.addView(scrollContentView);
        if (noPuzzleText != null) {
            noPuzzleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Follows the same swap steps as showAchievements, passing the remaining fillerHeight and
     * puzzleRanges to the new statistics view.
     */
    public void showStatistics() {
        if (tabMode == TabMode.Statistics) {
            return;
        }
        App.trackCategory("statistics");
        scrollView.removeView(scrollContentView);
        tabMode = TabMode.Statistics;
        setButtonBar();
        scrollContentView = new ArrowwordMyStatisticsView(sViewParams, fillerHeight, puzzleRanges);
        scrollView.addView(scrollContentView);
        if (noPuzzleText != null) {
            noPuzzleText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showPuzzles(boolean reload) {
        if (tabMode == TabMode.Puzzles && !reload) {
            return;
        }
        App.trackCategory("my-puzzles");
        scrollView.removeView(scrollContentView);
        tabMode = TabMode.Puzzles;
        setButtonBar();

        ArrowwordMyPuzzlesView puzzlesView = new ArrowwordMyPuzzlesView(sViewParams, PlayerActivity.class, this);
        scrollContentView = puzzlesView;
        scrollView.addView(scrollContentView);
        // An empty list shows the placeholder text over the scroll area; a filled one hides it.
        if (puzzlesView.GetItemCount() < 1) {
            updateNoPuzzleText();
        } else if (noPuzzleText != null) {
            noPuzzleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first call creates the placeholder and adds it to mainView; later calls only make it
     * visible again. It is inset by the header height on both sides and placed just below the bar.
     * With a header height of 150 at 1080 px, x is 150, the width is 780 and y is 150 + 140 + 50 =
     * 340.
     */
    public void updateNoPuzzleText() {
        if (noPuzzleText == null) {
            noPuzzleText = new TextView(App.context());
            // The height is fillerHeight as it stands on the first call, which is after the
            // header, bar and footer have been subtracted.
            noPuzzleText.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth - headerView.getHeaderHeight()*2, fillerHeight));
            noPuzzleText.setGravity(Gravity.CENTER);
            int btnHeight = Math.round(onePct * 12.96f);
            int btnMargin = Math.round(onePct * 2.31f);
            noPuzzleText.setY(headerView.getHeaderHeight() + btnHeight + btnMargin*2);
            noPuzzleText.setX(headerView.getHeaderHeight());
            String text = Helper.GetResourceString(App.context(), "you_dont_have_any_puzzle_to_show_to_play_a_new_game_go_to_the_new_puzzle_screen_and_open_a_new_puzzl");
            noPuzzleText.setText(text);
            noPuzzleText.setTextColor(Color.WHITE);
            noPuzzleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Helper.getFontSize(Helper.FontType.B6));
            noPuzzleText.setTypeface(CaltavexResourceManager.getBoldFont());
            mainView.addView(noPuzzleText);
        } else {
            noPuzzleText.setVisibility(View.VISIBLE);
        }
    }

    private void playButtonSound() {
        App.playSound(R.raw.button);
    }

    @Override
    public void UserItemsChanged() {
        if (tabMode == TabMode.Puzzles) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showPuzzles(true);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the newest dialog first, then the drawer, and only finishes the activity
        // when neither is open.
        if (isDialogOpen()) {
            closeNewestDialog();
        } else if (isDrawerOpen()) {
            closeDrawer();
        } else {
            System.gc();
            if (!isDialogOpen()) {
                finish();
            }
        }
    }

    private void bringViewToFront(View rootView){
        if (rootView != null && rootView.getParent() != null) {
            rootView.bringToFront();
            rootView.getParent().requestLayout();
        }
    }

    @Override
    public void openOpinionDialog() {
        // Dialogs here are child views added on top of mainView rather than separate windows,
        // which is why back-press handling checks isDialogOpen.
        OpinionDialog opinionDialog = new OpinionDialog(ratingListener);
        mainView.addView(opinionDialog);
    }

    @Override
    public void openContactDialog() {
        ContactUsDialog contactUsDialog = new ContactUsDialog();
        mainView.addView(contactUsDialog);
    }

    @Override
    public void openRateUsDialog() {
        RateUsDialog rateUsDialog = new RateUsDialog();
        mainView.addView(rateUsDialog);
    }

    @Override
    public void triggerTutorial() {
        // The static selectedTutorial is set to the my-puzzles tutorial's ordinal before the
        // dialog is constructed, and the dialog is then added on top of the generic_main layout.
        TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_mypuzzlescreen.ordinal();
        ArrowwordTutorialDialog arrowwordTutorialDialog = new ArrowwordTutorialDialog(new ArrowwordTutorialGetter());
        ((RelativeLayout) findViewById(R.id.generic_main)).addView(arrowwordTutorialDialog);
    }
}
