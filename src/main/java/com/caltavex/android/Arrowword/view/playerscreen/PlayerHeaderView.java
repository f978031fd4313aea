/*
 * Header bar of the puzzle player screen: extends HeaderView with a language flag, a difficulty
 * star with its label, a centred elapsed-time display and a back button that first closes an open
 * word description. The timer keeps a start time moved back by the time already played.
 * updateTimer redraws the text and reposts itself every second until pauseTimer sets stopTimer.
 * pauseTimer and resumeTimer pass the elapsed time to and from the activity's PuzzlePlayerView so
 * it carries across pauses. addDebugSolvePuzzle adds coloured squares that trigger controller test
 * actions.
 */
package com.caltavex.android.Arrowword.view.playerscreen;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltavex.android.Arrowword.activity.PlayerActivity;
import com.caltavex.android.Arrowword.controller.ArrowwordController;
import com.caltavex.android.Arrowword.general.ArrowwordSettings;
import com.caltavex.android.Arrowword.model.Arrowword;
import com.caltavex.android.apps.App;
import com.caltavex.android.apps.general.Helper;
import com.caltavex.android.apps.general.CaltavexResourceManager;
import com.caltavex.android.apps.general.Settings;
import com.caltavex.android.apps.listener.PlayerHeaderListener;
import com.caltavex.android.apps.view.HeaderView;

import java.util.Date;

public class PlayerHeaderView extends HeaderView {
    private ImageView languageIcon;
    public TextView textView;
    public TextView timerView;
    private ImageView starImg;

    public ImageView debugSolve;
    public ImageView debugSee;
    public ImageView debugDescription;
    public TextView debugVersion;
    public ImageView debugClueCell;
    public ImageView debugController;

    private PuzzlePlayerView playerView;
    PlayerHeaderListener playerHeaderListener;

    /**
     * The elapsed time is measured from this moment, so now minus startTime is the total time
     * played.
     */
    Date startTime;
    /**
     * Set by pauseTimer to end the one-second update loop at its next tick.
     */
    private boolean stopTimer = false;
    boolean isTimeSet = false;

    @Override
    protected void init(boolean showFavorite, boolean showStar, int flagResource){
        // The flagResource argument is ignored and -1 goes to the base class; the flag is shown in
        // languageIcon once setPuzzleInfo runs.
        super.init(showFavorite, showStar, -1);

        addLanguageIcon();
        addDifficultyStar();
        addTimerText();
    }

    public void addPlayerHeaderListener(PlayerHeaderListener listener){
        this.playerHeaderListener = listener;
    }

    @Override
    protected void addBackButton(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(headerHeight, headerHeight);

        ImageView button = new ImageView(getContext());
        button.setLayoutParams(params);
        button.setImageResource(Helper.GetResourceDrawableID(App.context(), "button_back"));

        addView(button);

        button.setSoundEffectsEnabled(false); //sound off, we use in onclick: playButtonSound()

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonSound();

                // Without a header listener a tap does nothing. With one, an open word description
                // is closed instead of leaving the screen, so the first back press only closes it.
                // playerView must already be set through SetPlayerView.
                if(headerListener != null){
                    App.trackCategory("back-click");

                    if(playerView.controller != null && playerView.controller.wordview != null && playerView.controller.wordview.descriptionOpen){
                        //Close description if open
                        playerView.controller.wordview.CloseDescription(250, true, false);
                    }
                    else
                        headerListener.BackButtonClick();
                }
            }
        });
    }

    private void addLanguageIcon(){
        int x = Math.round(screenWidth * 0.22f);
        int y = Math.round(screenWidth * 0.0287f);
        int width = Math.round(screenWidth * 0.0963f);
        int height = Math.round(screenWidth * 0.0676f);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // The image stays empty until setPuzzleInfo supplies the flag for the puzzle's language.
        languageIcon = new ImageView(App.context());
        languageIcon.setLayoutParams(params);
        languageIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        languageIcon.setX(x);
        languageIcon.setY(y);
        addView(languageIcon);
    }

    private void addDifficultyStar(){
        // The star and its difficulty label share a left margin and width, so the label is centred
        // over the star. With headerHeight 100 the star spans 20 to 80 vertically and the label 32
        // to 63.
        int starSize = Math.round(headerHeight * 0.6f);
        int leftMargin = Math.round(screenWidth * 0.1065f);
        int topMargin = Math.round(headerHeight * 0.2f);

        RelativeLayout.LayoutParams paramsStar = new RelativeLayout.LayoutParams(starSize, starSize);
        starImg = new ImageView(getContext());
        starImg.setLayoutParams(paramsStar);
        starImg.setImageResource(Helper.GetResourceDrawableID(App.context(), "star_level_player"));
        starImg.setAdjustViewBounds(true);
        starImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The margins are set after setLayoutParams, but the view holds this same params object,
        // so they still take effect.
        paramsStar.setMargins(leftMargin, topMargin, 0, 0);

        addView(starImg);

        starImg.setSoundEffectsEnabled(false); //sound off, we use in onclick: playButtonSound()

        textView = new TextView(getContext());

        int fontSize = Math.round(headerHeight * 0.31f);
        int top = Math.round(headerHeight * 0.32f);

        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(starSize, fontSize);
        paramsText.setMargins(leftMargin, top, 0, 0);

        textView.setLayoutParams(paramsText);
        textView.setText("");
        textView.setTypeface(CaltavexResourceManager.getBoldFont());
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        textView.setTextColor(Color.WHITE);
        addView(textView);
    }

    private void addTimerText(){
        timerView = new TextView(getContext());
        // This initial start time gives getTimePlayed a value before startTimer runs.
        startTime = new Date();

        // The timer wraps its text, fills the header height and is centred horizontally, with text
        // at 40 percent of the header height.
        RelativeLayout.LayoutParams timerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, headerHeight);
        timerView.setTextColor(Color.rgb(124, 124, 124));

        timerView.setText("");
        timerView.setGravity(Gravity.CENTER);
        timerView.setTypeface(CaltavexResourceManager.getDefaultFont());
        timerView.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerHeight * 0.4f);
        timerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        timerLayoutParams.setMargins(Math.round(headerHeight * 0.05f), 0, 0, 0);
        timerView.setLayoutParams(timerLayoutParams);

        addView(timerView);
    }

    public void SetPlayerView(PuzzlePlayerView v){playerView = v;}

    public void setDifficulty(String diff){
        if(textView!=null)
            textView.setText(diff);
    }

    /**
     * startTime is moved back by timeInMS so the count continues from earlier play. With 90000 ms
     * already played, ten seconds later getTimePlayed returns 100000. The call also starts the
     * update loop.
     */
    public void startTimer(long timeInMS){
        stopTimer = false;
        Date now = new Date();
        startTime =  new Date(now.getTime() - timeInMS);
        isTimeSet = true;
        updateTimer();
    }

    /**
     * The loop stops, and the elapsed time is stored in the activity's puzzle view before the
     * save, so the saved puzzle holds the time at pause. The cast requires App.context() to be a
     * PlayerActivity.
     */
    public void pauseTimer(){
        this.stopTimer = true;

        ((PlayerActivity) App.context()).puzzlePlayerView.setTimePlayed(getTimePlayed());
        ((PlayerActivity) App.context()).puzzlePlayerView.savePuzzle();
    }

    /**
     * The timer restarts from the time that pauseTimer stored in the puzzle view.
     */
    public void resumeTimer(){
        this.stopTimer = false;

        startTimer(((PlayerActivity) App.context()).puzzlePlayerView.getTimePlayed());

    }

    /**
     * The loop ends without reposting when the context is not a PlayerActivity or the timer is
     * stopped. Otherwise it shows the elapsed time if Settings.showTimer is on, blanks the text if
     * it is off, and schedules itself again one second later on the timer view.
     */
    private void updateTimer(){
        if(!(App.context() instanceof PlayerActivity)){return;}
        if(stopTimer){return;}
        if(isTimeSet){
            if(Settings.showTimer){
                Date now = new Date();
                long difference = now.getTime() - startTime.getTime();
                timerView.setText(Helper.GetTimespanString(difference));
            }
            else{
                timerView.setText("");
            }
        }
        timerView.postDelayed(new Runnable() {
            @Override
            public void run() { updateTimer();}
        }, 1000);
    }

    /**
     * Elapsed milliseconds since startTime, including any time passed in through startTimer.
     */
    public long getTimePlayed() {
        Date now = new Date();
        return now.getTime() - startTime.getTime();
    }

    public void setPuzzleInfo(Arrowword arrowword){
        languageIcon.setImageResource(Helper.GetFlagImageForLanguage(arrowword.language));
    }

    /**
     * With the timer on, it resumes from the stored play time, which also redraws it at once;
     * otherwise only the text is cleared.
     */
    public void updateTimerVisibility() {
        if(ArrowwordSettings.showTimer){
            this.resumeTimer();
        }
        else{
            timerView.setText("");
        }
    }

    /**
     * Adds small coloured test squares, half the header height on each side. Each acts only on
     * ACTION_UP and ignores taps while playerView is null: red solves the puzzle, blue shows
     * correct values, yellow toggles the description view, the second red switches the smart clue
     * mode and black switches the target mode.
     */
    private void addDebugSolvePuzzle(){
        RelativeLayout.LayoutParams solveParams = new RelativeLayout.LayoutParams(Math.round(headerHeight * 0.5f), Math.round(headerHeight * 0.5f));
        debugSolve = new ImageView(getContext());
        debugSolve.setLayoutParams(solveParams);
        debugSolve.setBackgroundColor(Color.RED);
        solveParams.setMargins(Math.round(Helper.getScreenSize().x * 0.7f), Math.round(headerHeight * 0.25f), 0, 0);
        addView(debugSolve);
        debugSolve.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (playerView != null) {
                        playerView.controller.solvePuzzle();
                    }
                }
                return true;
            }
        });
        RelativeLayout.LayoutParams seeParams = new RelativeLayout.LayoutParams(Math.round(headerHeight * 0.5f), Math.round(headerHeight * 0.5f));
        debugSee = new ImageView(getContext());
        debugSee.setLayoutParams(seeParams);
        debugSee.setBackgroundColor(Color.BLUE);
        seeParams.setMargins(Math.round(Helper.getScreenSize().x * 0.8f), Math.round(headerHeight * 0.25f), 0, 0);
        addView(debugSee);
        debugSee.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (playerView != null) {
                        playerView.controller.SeeCorrectValues();
                    }
                }
                return true;
            }
        });
        solveParams.setMargins(Math.round(Helper.getScreenSize().x * 0.6f), Math.round(headerHeight * 0.25f), 0, 0);
        debugDescription = new ImageView(getContext());
        debugDescription.setLayoutParams(solveParams);
        debugDescription.setBackgroundColor(Color.YELLOW);
        addView(debugDescription);
        debugDescription.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (App.context() instanceof PlayerActivity) {((PlayerActivity) App.context()).ToggleDescriptionView();}
                }
                return true;
            }
        });
        solveParams.setMargins(Math.round(Helper.getScreenSize().x * 0.4f), Math.round(headerHeight * 0.25f), 0, 0);
        debugClueCell = new ImageView(getContext());
        debugClueCell.setLayoutParams(solveParams);
        debugClueCell.setBackgroundColor(Color.RED);
        addView(debugClueCell);
        debugClueCell.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (playerView != null) {
                        playerView.controller.SwitchSmartClueMode();
                        // After each switch the colour shows the new mode: magenta for Smart, red
                        // for None, green for Default.
                        if(playerView.controller.smartClueMode == ArrowwordController.SmartClueMode.Smart){
                            debugClueCell.setBackgroundColor(Color.MAGENTA);
                        }
                        else if (playerView.controller.smartClueMode == ArrowwordController.SmartClueMode.None){
                            debugClueCell.setBackgroundColor(Color.RED);
                        }
                        else if(playerView.controller.smartClueMode == ArrowwordController.SmartClueMode.Default)
                            debugClueCell.setBackgroundColor(Color.GREEN);
                    }
                }
                return true;
            }
        });
        RelativeLayout.LayoutParams paramsController = new RelativeLayout.LayoutParams(Math.round(headerHeight * 0.5f), Math.round(headerHeight * 0.5f));
        debugController = new ImageView(getContext());
        debugController.setLayoutParams(paramsController);
        debugController.setBackgroundColor(Color.BLACK);

        int fontSize = Math.round(headerHeight * 0.31f);
        debugVersion = new TextView(getContext());
        // debugVersion uses the same params as the black square, so its text sits on the square.
        // It starts at 0 and after each switch shows the numeric value of the selection mode.
        debugVersion.setLayoutParams(paramsController);
        debugVersion.setText("0");
        debugVersion.setTypeface(CaltavexResourceManager.getBoldFont());
        debugVersion.setGravity(Gravity.CENTER_HORIZONTAL);
        debugVersion.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        debugVersion.setTextColor(Color.WHITE);

        paramsController.setMargins(Math.round(Helper.getScreenSize().x * 0.5f), Math.round(headerHeight * 0.25f), 0, 0);
        addView(debugController);
        addView(debugVersion);
        debugController.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_UP)
                {
                    if (playerView != null) {
                        playerView.controller.SwitchTargetMode();
                        debugVersion.setText(String.valueOf(playerView.controller.selectionMode.getValue()));
                    }
                }
                return true;
            }
        });
    }
}
