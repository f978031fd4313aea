/*
 * PlayerActivity builds and runs the puzzle-playing screen. onCreate sets up the window and
 * derives bar heights from the screen width, then posts a step that reads the mode flags from the
 * intent and adds the header, footer and puzzle view in that order. When the puzzle view reports
 * that the puzzle has loaded, the description bar, keyboard and (in viewer mode) info panel are
 * stacked above the footer. The first word is then selected, the views are linked, the timer
 * starts from the stored play time and the puzzle is saved. The timer pauses whenever the screen
 * pauses, the drawer opens or a tutorial opens, and resumes when these end, except in viewer mode.
 */
package com.caltavex.android.Arrowword.activity;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.drawerlayout.widget.DrawerLayout;

import com.caltavex.android.Arrowword.R;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.Arrowword.model.ArrowwordTutorialGetter;
import com.caltavex.android.Arrowword.view.playerscreen.DescriptionView;
import com.caltavex.android.Arrowword.view.playerscreen.PlayerHeaderView;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzleFooterView;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzlePlayerView;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzleViewerFooterView;
import com.caltavex.android.Arrowword.view.playerscreen.PuzzleViewerInfoPanel;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.ArrowwordAnagramKeyboard;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.ArrowwordKeyboard;
import com.caltavex.android.Arrowword.view.playerscreen.keyboard.ArrowwordNormalKeyboard;
import com.caltavex.android.Arrowword.view.tutorial.ArrowwordTutorialDialog;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.listener.HeaderListener;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.listener.PuzzleViewListener;
import com.caltavex.android.apps.model.PuzzleHeader;
import com.caltavex.android.apps.view.dialog.ContactUsDialog;
import com.caltavex.android.apps.view.dialog.IncorrectValuesDialog;
import com.caltavex.android.apps.view.dialog.OpinionDialog;
import com.caltavex.android.apps.view.dialog.RateUsDialog;
import com.caltavex.android.apps.view.tutorial.TutorialDialog;

public class PlayerActivity extends DrawerActivity {

    /**
     * The view fields stay null until the posted build step and the PuzzleLoaded callback create
     * them, so handlers that may run earlier check for null.
     */
    public PuzzlePlayerView puzzlePlayerView;
    public PlayerHeaderView headerView = null;
    public PuzzleFooterView footerView;
    public DescriptionView descriptionView;
    public ArrowwordKeyboard keyboardView;
    public PuzzleViewerInfoPanel infoPanel;

    /**
     * Set from the intent extras, or, when the intent has no extras, copied from the loaded
     * puzzle.
     */
    public boolean isAnagramMode = false;
    /**
     * Viewer mode swaps in the viewer footer, adds the info panel, skips keyboard layout updates
     * and keeps the timer from starting.
     */
    public boolean isViewerMode = false;
    public boolean isDescriptionEnabled = true;

    /**
     * Pixel sizes shared by the layout methods; playerHeight is recomputed each time the
     * description bar is shown or hidden.
     */
    private int screenWidth;
    private int screenHeight;
    private int playerHeight;
    private int footerHeight;
    private int keyboardHeight;
    private int descriptionHeight;
    private final boolean isPaused = false;
    private int timeToStart;
    private LayoutParams descriptionViewParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared App context is pointed at this activity before any setup below runs.
        App.setContext(this);
        // When checkState returns false, onCreate stops here and no views are built.
        if(!checkState()){
            return;
        }

        // init calls setContentView, which must happen before the findViewById lookup on the next
        // line.
        init();

        mainView = (RelativeLayout) findViewById(R.id.generic_main);
        // The build runs later on the UI thread from the main view's message queue, not inside
        // onCreate.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                // Clears any children the generic layout already holds, so the screen holds only
                // the views added below.
                mainView.removeAllViews();

                InitScreenSize();

                final Bundle bundle = getIntent().getExtras();
                // Without extras both flags stay false, and isAnagramMode can then be taken from
                // the puzzle once it loads.
                if (bundle != null){
                    isAnagramMode = bundle.getBoolean("isAnagramMode");
                    isViewerMode = bundle.getBoolean("isViewer");
                }

                // Order matters: addPlayerView reads the header height for its top margin, and
                // PuzzleLoaded links the footer, so both must exist first.
                addPlayerHeaderView();
                addFooterView();
                addPlayerView();
            }
        });
    }

    private void init(){
        App.trackScreenName("gameboard-screen");
        setVolumeControlStream (AudioManager.STREAM_MUSIC);
        // don't turn off the screen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.gc();
        setContentView(R.layout.generic);
        checkLayout();

        screenHeight = Helper.getScreenSize().y;
        screenWidth = Helper.getScreenSize().x;
        // Example: a width of 1080 gives keyboardHeight round(402.948) = 403, descriptionHeight
        // round(166.968) = 167 and footerHeight 135.
        keyboardHeight = Math.round (screenWidth*0.3731f);
        descriptionHeight = Math.round (screenWidth * 0.1546f);
        // This width-based footer height only lasts until addFooterView replaces it with the
        // footer view's own value.
        footerHeight = Math.round(0.125f * screenWidth);
    }

    /**
     * Both footer kinds get the same listener: reset clears the puzzle, and hint does nothing.
     */
    public void addFooterView(){
        if(!isViewerMode) {
            footerView = new PuzzleFooterView(this);
        }
        else {
            footerView = new PuzzleViewerFooterView(this);
        }
        footerView.AddPlayerListener(new PlayerHeaderListener() {

            @Override
            public void ResetButtonClick() {
                puzzlePlayerView.resetPuzzle();
            }

            @Override
            public void HintButtonClick() {
               return;
            }

        });
        // Overwrites the width-derived value, so the later layout math uses the footer's real
        // height.
        footerHeight = footerView.getFooterHeight();
        mainView.addView(footerView);
    }

    /**
     * The menu button goes through the openDrawer override, so it also pauses the timer; back
     * simply finishes the activity.
     */
    private void addPlayerHeaderView(){
        headerView = new PlayerHeaderView();
        mainView.addView(headerView);
        headerView.addListener(new HeaderListener() {

            @Override
            public void MenuButtonClick() {
                openDrawer();
            }

            @Override
            public void BackButtonClick() {
                finish();
            }

        });

        headerView.addPlayerHeaderListener(new PlayerHeaderListener() {
            @Override
            public void ResetButtonClick() {
                puzzlePlayerView.resetPuzzle();
            }

            @Override
            public void HintButtonClick() {
            }
        });
    }

    private void addPlayerView(){
        puzzlePlayerView = new PuzzlePlayerView(this, null);

        // The puzzle view starts as a square as wide as the screen, placed directly under the
        // header.
        final LayoutParams params = new LayoutParams (screenWidth, screenWidth);
        puzzlePlayerView.setLayoutParams(params);
        final int yPos = headerView.getHeaderHeight();

        // The margin is set on the same params object the view now holds, so it applies at the
        // next layout pass.
        params.setMargins(0, yPos, 0, 0);
        mainView.addView(puzzlePlayerView);
        puzzlePlayerView.setListener(new PuzzleViewListener() {

            @Override
            public void PuzzleLoaded() {
                // PuzzleLoaded runs once the controller has a puzzle; everything that depends on
                // the puzzle's content is built here.
                final Arrowword arrowword = puzzlePlayerView.controller.getArrowword();
                final Bundle bundle = getIntent().getExtras();

                // With extras, the intent's anagram flag wins and is written into the puzzle;
                // without extras, the puzzle's saved flag wins.
                if(arrowword != null && bundle != null)
                    arrowword.isAnagramMode = isAnagramMode;
                else if(arrowword != null && bundle == null)
                    isAnagramMode = arrowword.isAnagramMode;

                params.setMargins(0, yPos, 0, 0);

                // The description view must exist first, because addKeyboardView links the
                // keyboard to it.
                addDescriptionView(arrowword);
                if(!isViewerMode) {
                    addKeyboardView (arrowword, false);
                }
                else {
                    addKeyboardView(arrowword,true);
                    addInfoPanel(arrowword);
                }
                // Selects the first word of the puzzle's word list, so the list must hold at least
                // one word.
                puzzlePlayerView.controller.SelectWord(puzzlePlayerView.controller.getArrowword().wordList.get(0), false, true);
                // The keyboard layout is refreshed for the selected word only outside viewer mode.
                if(!isViewerMode)
                    keyboardView.updateKeyboardLayout (puzzlePlayerView.controller.currentWord);
                footerView.SetButtons();

                //link views
                footerView.SetGameView(puzzlePlayerView);
                if(headerView != null) {
                    headerView.SetPlayerView(puzzlePlayerView);
                    // The timer resumes from the stored play time, so solving time accumulates
                    // across sessions; a hidden timer counts too, it only shows no text.
                    if (!isViewerMode) {
                        headerView.startTimer(puzzlePlayerView.getTimePlayed());
                    }
                }

                //Immediately save the puzzle when loaded
                savePuzzle();
                checkForTutorial();
            }

            @Override
            public void PuzzleFinished() {
                Pause();
            }

        });
        // start is called after the listener is attached, so the PuzzleLoaded callback reaches it.
        puzzlePlayerView.start(this);
    }

    private void addDescriptionView(Arrowword arrowword){
        // Example: screenHeight 2000, footer 135, keyboard 403 and description 167 give an offset
        // of 1462 and playerHeight 2000 - 270 - 403 - 167 = 1160.
        final int descriptionViewOffset = screenHeight - footerHeight - keyboardHeight;
        playerHeight = screenHeight - 2 * footerHeight - keyboardHeight - descriptionHeight;

        descriptionView = new DescriptionView(this, playerHeight, descriptionHeight, descriptionViewOffset,  arrowword, mainView, puzzlePlayerView.controller);
        descriptionViewParams = new LayoutParams (screenWidth, descriptionHeight);

        descriptionView.SetFooterView(footerView);
        descriptionViewParams.setMargins(0, descriptionViewOffset, 0, 0);
        descriptionView.setLayoutParams(descriptionViewParams);

        updatePlayerLayout();

        puzzlePlayerView.SetPanelSize(screenWidth,playerHeight);
        puzzlePlayerView.controller.SetFieldSize(playerHeight);
        mainView.addView(descriptionView);
        puzzlePlayerView.controller.SetDescriptionView (descriptionView);
        puzzlePlayerView.controller.SetPlayerView (puzzlePlayerView);

        // The saved clue-bar setting decides the first state, and the toggle's flag follows it.
        isDescriptionEnabled = ArrowwordSettings.clueBarShown;
        if(ArrowwordSettings.clueBarShown) {
            EnableDescriptionView();
        }
        else {
            DisableDescriptionView();
        }
    }

    /**
     * Does nothing until addDescriptionView has run; the player area is shrunk by the bar's
     * height.
     */
    public void EnableDescriptionView() {
        if(descriptionView != null) {
            descriptionView.Show();
            playerHeight = screenHeight - 2 * footerHeight - keyboardHeight - descriptionHeight;
            // The layout height is screenWidth + descriptionHeight in both states; only the panel
            // and field size change with the bar.
            final LayoutParams playerParams = new LayoutParams (screenWidth, screenWidth + descriptionHeight);
            puzzlePlayerView.setLayoutParams(playerParams);
            playerParams.setMargins(0, headerView.getHeaderHeight(), 0, 0);
            puzzlePlayerView.SetPanelSize(screenWidth, playerHeight);
            // The player view and its panel are raised above the description and keyboard views
            // that were added later.
            puzzlePlayerView.bringToFront();

            puzzlePlayerView.controller.GetPanel().bringToFront();
            puzzlePlayerView.controller.SetFieldSize(playerHeight);
        }
    }

    /**
     * Without the bar, playerHeight grows by descriptionHeight: 1160 becomes 1327 in the example
     * above.
     */
    public void DisableDescriptionView() {
        if(descriptionView != null) {
            descriptionView.Hide();
            playerHeight = screenHeight - 2 * footerHeight - keyboardHeight;
            final LayoutParams playerParams = new LayoutParams (screenWidth, screenWidth+descriptionHeight);
            puzzlePlayerView.setLayoutParams(playerParams);
            playerParams.setMargins(0, headerView.getHeaderHeight(), 0, 0);
            puzzlePlayerView.SetPanelSize(screenWidth, playerHeight);
            puzzlePlayerView.bringToFront();
            puzzlePlayerView.controller.GetPanel().bringToFront();
            puzzlePlayerView.controller.SetFieldSize(playerHeight);
        }
    }

    /**
     * The flag flips even when the bar does not exist yet, but addDescriptionView later resets it
     * from the saved setting.
     */
    public void ToggleDescriptionView() {
        isDescriptionEnabled = !isDescriptionEnabled;
        if(descriptionView != null) {
            if(isDescriptionEnabled) {
                EnableDescriptionView();
            }
            else {
                DisableDescriptionView();
            }
        }
    }

    /**
     * The anagram flag picks the keyboard class; both kinds sit just above the footer and are
     * cross-linked with the description view.
     */
    private void addKeyboardView(Arrowword arrowword, boolean isViewer){
        if(!isAnagramMode) {
            keyboardView = new ArrowwordNormalKeyboard (keyboardHeight, arrowword, isViewer);
        }
        else {
            keyboardView = new ArrowwordAnagramKeyboard (keyboardHeight, arrowword, isViewer);
        }
        // Example: 2000 - 135 - 403 places the keyboard's top edge at y = 1462.
        final int keyboardViewOffset = screenHeight - footerHeight - keyboardHeight;
        keyboardView.setY(keyboardViewOffset);
        mainView.addView(keyboardView);
        descriptionView.SetKeyboard(keyboardView);
        keyboardView.SetDescriptionView(descriptionView);
    }


    /**
     * Shows the stored header of this puzzle from the user's finished puzzles, in the keyboard's
     * slot; since it is added after the keyboard, it is drawn on top of it.
     */
    private void addInfoPanel(Arrowword arrowword){
        final PuzzleHeader header = App.getUserData().getFinishedPuzzle(arrowword.getId());
        infoPanel = new PuzzleViewerInfoPanel (App.context(), keyboardHeight, header, arrowword);
        final int infoPanelOffset = screenHeight - footerHeight - keyboardHeight;
        infoPanel.setY(infoPanelOffset);
        mainView.addView(infoPanel);
    }
    /******************
     * onXXX methods
     ******************/

    @Override
    public void onBackPressed () {
        // Back closes the newest dialog first, then an open description, then the drawer, and only
        // then finishes the activity.
        if(isDialogOpen()) {
            closeNewestDialog();
        }
        else if (descriptionView != null && descriptionView.descriptionOpen) {
            descriptionView.CloseDescription(250, true, false);
        } else if (isDrawerOpen()) {
            closeDrawer();
        }
        else {
            System.gc();
            if(!isDialogOpen()) finish();
        }
    }

    @Override
    protected void onResume() {
        // The header view can still be null if the activity resumes before the posted build has
        // run.
        super.onResume();
        // Dim the system bars
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        // The viewer's timer is never resumed.
        if(headerView!=null && !isViewerMode) {
            headerView.resumeTimer();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        Pause();
    }

    private void savePuzzle(){
        // The header is created in the same build step just before the puzzle view, so it exists
        // whenever puzzlePlayerView does.
        if(puzzlePlayerView != null) {
            puzzlePlayerView.setTimePlayed(headerView.getTimePlayed());
            puzzlePlayerView.savePuzzle();
        }
    }


    /************************
     * activity intent methods
     **************************/

    // Called when the puzzle is completed
    public void puzzleCompleted(final Arrowword arrowword) {
        finish();
        App.trackAction("puzzle-end", "success");
        App.trackCategory("solved");
        // Start finish activity
        final Intent intent = new Intent(this, PuzzleCompletedActivity.class);
        intent.putExtra("timervalue", headerView.getTimePlayed());
        intent.putExtra("hintsused", arrowword.getHintsUsedCount());
        intent.putExtra("language", arrowword.language);
        intent.putExtra("timed", arrowword.isAnagramMode);
        intent.putExtra("level", Integer.valueOf(arrowword.level));
        startActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The drawer stays locked closed while this screen is visible; onStop unlocks it again.
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById (R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerLayout.setFocusableInTouchMode(false);
    }

    @Override
    public void onStop() {
        final DrawerLayout mDrawerLayout = (DrawerLayout) findViewById (R.id.drawer_layout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        super.onStop();
    }

    /**
     * Shared by onPause and PuzzleFinished, so the clock stops and the state is saved in both
     * cases.
     */
    private void Pause(){
        if(headerView!=null) {
            headerView.pauseTimer();
        }
        savePuzzle();
    }

    /**
     * Dialogs are added as child views of the main layout, not as system windows.
     */
    @Override
    public void openOpinionDialog(){
        final OpinionDialog dialog = new OpinionDialog (ratingListener);
        mainView.addView(dialog);
    }

    @Override
    public void openContactDialog(){
        final ContactUsDialog dialog = new ContactUsDialog ();
        mainView.addView(dialog);
    }

    @Override
    public void openRateUsDialog(){
        final RateUsDialog dialog = new RateUsDialog ();
        mainView.addView(dialog);
    }

    //update player layout after description size changed
    public void updatePlayerLayout() {
        //updateplayerlayout and description
        LayoutParams params = (LayoutParams) puzzlePlayerView.getLayoutParams();
        params.setMargins(0, headerView.getHeaderHeight(), 0, 0);
        puzzlePlayerView.setLayoutParams(params);
        params = (LayoutParams) descriptionView.getLayoutParams();
        // Example: a header height of 150 and a width of 1080 put the bar's top at 1230.
        params.setMargins(0, headerView.getHeaderHeight() + screenWidth, 0, 0 );
        descriptionView.setLayoutParams(params);
    }

    public void showFilledButWrongDialog(){
        final IncorrectValuesDialog dialog = new IncorrectValuesDialog (puzzlePlayerView.controller);
        mainView.addView(dialog);
    }

    /**
     * The tutorial is chosen through a static index, which must be set before the dialog is built.
     */
    @Override
    public void triggerTutorial() {
        if(!isAnagramMode) {
            TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_classicmode.ordinal();
        }
        else {
            TutorialDialog.selectedTutorial = ArrowwordTutorialGetter.arrowwordTutorials.tutorial_anagrammode.ordinal();
        }

        // The clock stops while the tutorial is open; closedTutorial restarts it from the stored
        // play time.
        headerView.pauseTimer();
        final ArrowwordTutorialDialog tutorialDialog = new ArrowwordTutorialDialog (
                new ArrowwordTutorialGetter());
        ((RelativeLayout) findViewById(R.id.generic_main)).addView(tutorialDialog);
    }

    @Override
    public void closedTutorial() {
        // The restart uses the puzzle view's stored time, so time not yet saved from the header is
        // not counted.
        if(!isViewerMode) {
            headerView.startTimer(puzzlePlayerView.getTimePlayed());
        }
    }

    @Override
    public void closeDrawer() {
        // Closing the drawer restarts the timer that openDrawer paused, unless a tutorial is still
        // open. The viewer's timer stays still.
        if(!TutorialDialog.tutorialOpen && !isViewerMode) {
            headerView.startTimer(puzzlePlayerView.getTimePlayed());
        }
        super.closeDrawer();
    }

    /**
     * The timer is paused even in viewer mode, where it was never started.
     */
    @Override
    public void openDrawer() {
        headerView.pauseTimer();
        super.openDrawer();
    }

    /**
     * Only the header's display is refreshed; the count itself is not changed.
     */
    @Override
    public void updateTimer() {
        headerView.updateTimerVisibility();
    }

    public void checkForTutorial() {
    }
}
